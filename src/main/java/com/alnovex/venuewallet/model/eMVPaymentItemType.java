package com.alnovex.venuewallet.model;

/**
 * The kind of a payment summary line.
 */
public enum eMVPaymentItemType {
    ORDERTOTAL(1),
    DISCOUNT(2),
    CUSTOM(3);

    public final int value;

    eMVPaymentItemType(int value) {
        this.value = value;
    }
}
