/*
 * Callback for the default-card lookup: the card on success, a bare failure, or a refresh-token
 * error message.
 */
package com.alnovex.venuewallet.holder;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Answer of VenueWalletManager.getDefaultWalletCreditCard.
 */
public interface EcommerceWalletGetDefaultCardNotifier {

    void onDefaultCardSuccess(VenueWalletCardsData cardItems);

    void onDefaultCardFailure();

    void getRefreshTokenFailure(String error);
}
