/*
 * The kinds of SDK view, each with a fixed code from 1 to 7 returned by getValue, independent of
 * ordinal(), which starts at 0.
 */
package com.alnovex.emvenue.tickets;

/** The SDK views that EmkitMaster.displayeMVenueView opens. */
public enum EmVenueViewType {
    EMVENUEVIEW_WALLET(1), EMVENUEVIEW_SHOP(2), EMVENUEVIEW_TRANSPORT(3), EMVENUEVIEW_MAP(4),
    EMVENUEVIEW_CARDS(5), EMVENUEVIEW_EVENTS(6), EMVENUEVIEW_ACCOUNTMANAGER(7);

    private final int value;

    EmVenueViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
