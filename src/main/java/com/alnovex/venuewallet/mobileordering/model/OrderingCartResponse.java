/*
 * Checkout answer read through getters only; each getter returns the stored list or string itself,
 * which is null if it was never filled.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A cart's checkout info: its offerings, other fees and grand total.
 */
public class OrderingCartResponse implements Serializable {

    private ArrayList<OrderOfferings> offerings;
    private ArrayList<OrderingTaxFees> otherTaxFees;
    /**
     * Kept as text, not a number, so any arithmetic on the total needs parsing first, and an empty
     * or malformed value is for the caller to handle.
     */
    private String grandTotal;

    public ArrayList<OrderOfferings> getOfferings() {
        return offerings;
    }

    public ArrayList<OrderingTaxFees> getOtherTaxFees() {
        return otherTaxFees;
    }

    public String getGrandTotal() {
        return grandTotal;
    }
}
