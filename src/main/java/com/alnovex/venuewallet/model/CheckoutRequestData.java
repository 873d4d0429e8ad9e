/*
 * Write-only checkout body filled through setters. It holds a CheckoutCreditCardData and an
 * EcomDigitalWalletDetails alongside arrays of ids, and any mix of these may be set at the same
 * time.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of a checkout: tip, phone, the cards and offerings to pay with.
 */
public class CheckoutRequestData implements Serializable {

    /**
     * The tip is kept as text and is not parsed or checked here.
     */
    private String tip;
    private String phone;
    private String orderIdentifier;
    private String[] offerings;
    private String[] coupons;
    private String[] svCards;
    private CheckoutCreditCardData creditCard;
    private EcomDigitalWalletDetails digitalWalletDetails;

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
    }

    /**
     * Stores the caller's array itself, so changes made to that array afterwards show up in this
     * body; the same holds for coupons and svCards.
     */
    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }

    public void setCoupons(String[] coupons) {
        this.coupons = coupons;
    }

    public void setSvCards(String[] svCards) {
        this.svCards = svCards;
    }

    public void setCreditCard(CheckoutCreditCardData creditCard) {
        this.creditCard = creditCard;
    }

    public void setDigitalWalletDetails(EcomDigitalWalletDetails digitalWalletDetails) {
        this.digitalWalletDetails = digitalWalletDetails;
    }
}
