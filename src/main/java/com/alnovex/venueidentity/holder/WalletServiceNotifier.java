package com.alnovex.venueidentity.holder;

/**
 * Tells whether the wallet service could start (a usable identity token is there).
 */
public interface WalletServiceNotifier {

    void walletServiceStarted();

    void walletServiceFailed();
}
