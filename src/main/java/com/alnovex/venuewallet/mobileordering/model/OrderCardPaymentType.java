package com.alnovex.venuewallet.mobileordering.model;

/**
 * How a part of an order was paid.
 */
public enum OrderCardPaymentType {
    Offerings(1),
    Sv_Card(2),
    Credit_Card(3);

    public final int value;

    OrderCardPaymentType(int value) {
        this.value = value;
    }
}
