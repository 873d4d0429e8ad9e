/*
 * Callback for loading cards: the full list on success, a plain failure, or a token-refresh error
 * message.
 */
package com.alnovex.venuewallet.holder;

import java.util.ArrayList;
import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Answer of VenueWalletManager.getWalletCards.
 */
public interface VenueWalletCardsListNotifier {

    void onCardsListSuccess(ArrayList<VenueWalletCardsData> mainCardsList);

    void onCardsListFailure();

    void getRefreshTokenFailure(String msg);
}
