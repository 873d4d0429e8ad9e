package com.alnovex.venuewallet.notifiers;

/**
 * Told whether Google Pay can be used.
 */
public interface GooglePayNotifier {

    void onGooglePayAvailableNotifier(boolean value);
}
