package com.alnovex.venuewallet.notifiers;

/**
 * Told when the Google Pay button is tapped.
 */
public interface EcommerceGooglePayNotifier {

    void onGooglePayClick();
}
