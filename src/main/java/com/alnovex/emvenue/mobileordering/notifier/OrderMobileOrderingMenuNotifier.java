/*
 * Callback pair for a mobile-ordering menu step, reporting success or failure with no data.
 */
package com.alnovex.emvenue.mobileordering.notifier;

public interface OrderMobileOrderingMenuNotifier {
    void orderMobileOrderingMenuSuccess();

    void orderMobileOrderingMenuFailure();
}
