/*
 * Callback pair for a checkout request: success receives the result as a raw string, and failure
 * receives the error text.
 */
package com.alnovex.venuewallet.mobileordering.notifier;

/**
 * Answer of VenueWalletManager.getCheckoutInfo.
 */
public interface OrderCheckoutNotifier {

    void orderCheckoutSuccess(String result);

    void orderCheckoutFailure(String responseError);
}
