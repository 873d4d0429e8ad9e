/*
 * Collects the fields of an order review request through setters only, so nothing in the class
 * reads them back; the values leave the object only through reflection or serialization.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The body of an order review.
 */
public class EcommerceReviewOrder implements Serializable {

    private String orderIdentifier;
    /**
     * A primitive int, so an order whose type is never set reads as 0.
     */
    private int orderType;
    private String orderingEngine;
    private String pointofSale;
    private String totalAmount;
    private String[] offerings;
    private String[] coupons;
    private ArrayList<EcommerceReviewItem> items;

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOrderingEngine(String orderingEngine) {
        this.orderingEngine = orderingEngine;
    }

    public void setPointofSale(String pointofSale) {
        this.pointofSale = pointofSale;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array show in this
     * order; setCoupons and setItems work the same way.
     */
    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }

    public void setCoupons(String[] coupons) {
        this.coupons = coupons;
    }

    public void setItems(ArrayList<EcommerceReviewItem> items) {
        this.items = items;
    }
}
