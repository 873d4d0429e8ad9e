package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Told when a credit card is chosen in the list.
 */
public interface EcommerceCardNotifier {

    void selectedCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData);
}
