package com.alnovex.venuewallet.holder;

/**
 * Answer of the card calls (edit, delete, add).
 */
public interface VenueWalletAddCardNotifier {

    void onAddCardSuccess(String message);

    void onAddCardsFailure();

    void getRefreshTokenFailure(String message);
}
