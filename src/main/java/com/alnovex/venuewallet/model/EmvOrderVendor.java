package com.alnovex.venuewallet.model;

/**
 * The vendor that takes a food order.
 */
public enum EmvOrderVendor {
    APPETIZE(1);

    public final int value;

    EmvOrderVendor(int value) {
        this.value = value;
    }
}
