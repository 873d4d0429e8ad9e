package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class EmvenueOfferingUsages implements Serializable {

    private String id;
    private double discountAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }
}
