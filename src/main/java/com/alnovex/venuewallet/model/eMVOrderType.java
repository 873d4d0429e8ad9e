package com.alnovex.venuewallet.model;

/**
 * The kind of order of a payment request.
 */
public enum eMVOrderType {
    TICKET_ORDER(1),
    FOOD_ORDER(2);

    public final int value;

    eMVOrderType(int value) {
        this.value = value;
    }
}
