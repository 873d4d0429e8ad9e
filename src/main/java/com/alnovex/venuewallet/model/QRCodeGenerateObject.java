/*
 * Collects the request body for a pay code: one credit card value plus arrays of SV cards, coupons
 * and offerings, set through setters only. Each array is stored as the caller's own reference, not
 * a copy.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of a pay-code request: the cards to pay with.
 */
public class QRCodeGenerateObject implements Serializable {

    private String creditCard;
    private String[] svCards;
    private String[] coupons;
    private String[] offerings;

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setSvCards(String[] svCards) {
        this.svCards = svCards;
    }

    public void setCoupons(String[] coupons) {
        this.coupons = coupons;
    }

    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }
}
