package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The body of an order review.
 */
public class EcommerceReviewOrder implements Serializable {

    private String orderIdentifier;
    private int orderType;
    private String orderingEngine;
    private String pointofSale;
    private String totalAmount;
    private String[] offerings;
    private String[] coupons;
    private ArrayList<EcommerceReviewItem> items;

    public String getOrderIdentifier() {
        return orderIdentifier;
    }

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderingEngine() {
        return orderingEngine;
    }

    public void setOrderingEngine(String orderingEngine) {
        this.orderingEngine = orderingEngine;
    }

    public String getPointofSale() {
        return pointofSale;
    }

    public void setPointofSale(String pointofSale) {
        this.pointofSale = pointofSale;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String[] getOfferings() {
        return offerings;
    }

    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }

    public String[] getCoupons() {
        return coupons;
    }

    public void setCoupons(String[] coupons) {
        this.coupons = coupons;
    }

    public ArrayList<EcommerceReviewItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<EcommerceReviewItem> items) {
        this.items = items;
    }
}
