/*
 * Success passes the cards as VenueWalletCardsData. A bare failure and a refresh token failure
 * with a message arrive through separate methods.
 */
package com.alnovex.venuewallet.notifiers;

import java.util.ArrayList;
import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Answer of VenueWalletManager.getSvCards.
 */
public interface EcommerceSvCardListNotifier {

    void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> cardList);

    void onEcommerceSvCardListFailure();

    void onRefreshTokenFailure(String message);
}
