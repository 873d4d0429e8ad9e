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

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public String[] getSvCards() {
        return svCards;
    }

    public void setSvCards(String[] svCards) {
        this.svCards = svCards;
    }

    public String[] getCoupons() {
        return coupons;
    }

    public void setCoupons(String[] coupons) {
        this.coupons = coupons;
    }

    public String[] getOfferings() {
        return offerings;
    }

    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }
}
