/*
 * Success carries the session key string; failure carries no detail.
 */
package com.alnovex.venuewallet.notifiers;

/**
 * Answer of VenueWalletManager.getFreedomPaySessionKey.
 */
public interface EcomGetFreedomPaySessionKeyNotifier {

    void onEcomGetFreedomPaySessionSuccess(String sessionKey);

    void onEcomGetFreedomPaySessionFailure();
}
