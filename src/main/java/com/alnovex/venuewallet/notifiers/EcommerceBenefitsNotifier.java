package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Told when a benefit card is chosen in the list.
 */
public interface EcommerceBenefitsNotifier {

    void selectedOfferCard(String walletCardselectedId, VenueWalletCardsData walletCardData);
}
