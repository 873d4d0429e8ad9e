package com.alnovex.venuewallet.mobileordering.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A cart's checkout info: its offerings, other fees and grand total.
 */
public class OrderingCartResponse implements Serializable {

    private ArrayList<OrderOfferings> offerings;
    private ArrayList<OrderingTaxFees> otherTaxFees;
    private String grandTotal;

    public ArrayList<OrderOfferings> getOfferings() {
        return offerings;
    }

    public void setOfferings(ArrayList<OrderOfferings> offerings) {
        this.offerings = offerings;
    }

    public ArrayList<OrderingTaxFees> getOtherTaxFees() {
        return otherTaxFees;
    }

    public void setOtherTaxFees(ArrayList<OrderingTaxFees> otherTaxFees) {
        this.otherTaxFees = otherTaxFees;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }
}
