package com.alnovex.venuewallet.holder;

/**
 * Answer of VenueWalletManager.setUpTransaction (Vantiv's transaction setup, as JSON).
 */
public interface GetSetupTransactionNotifier {

    void onSetupTransactionSuccess(String result);

    void onSetupTransactionFailure();
}
