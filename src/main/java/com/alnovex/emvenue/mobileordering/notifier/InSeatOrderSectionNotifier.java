/*
 * Callback pair for a seat-section request; success receives the seating maps and failure receives
 * nothing.
 */
package com.alnovex.emvenue.mobileordering.notifier;

import com.alnovex.emvenue.mobileordering.model.InSeatSectionResponse;

public interface InSeatOrderSectionNotifier {
    void onSeatOrderSectionSuccess(InSeatSectionResponse response);

    void onSeatOrderSectionFailure();
}
