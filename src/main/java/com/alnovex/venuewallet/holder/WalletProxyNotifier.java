package com.alnovex.venuewallet.holder;

/**
 * Told when the user's location from the proxy is in (or not).
 */
public interface WalletProxyNotifier {

    void onSuccess();

    void onFailure();
}
