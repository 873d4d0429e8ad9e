package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Told when a card's action (Pay, Edit, Delete) is tapped.
 */
public interface EcommerceWalletClickListener {

    void onWalletItemClick(VenueWalletCardsData ecomWalletCardsData, int position, String notifyType);
}
