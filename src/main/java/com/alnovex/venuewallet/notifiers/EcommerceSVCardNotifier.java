package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Told when an SV card is chosen in the list.
 */
public interface EcommerceSVCardNotifier {

    void selectedSVCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData);
}
