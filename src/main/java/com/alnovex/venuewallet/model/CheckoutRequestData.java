package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of a checkout: tip, phone, the cards and offerings to pay with.
 */
public class CheckoutRequestData implements Serializable {

    private String tip;
    private String phone;
    private String orderIdentifier;
    private String[] offerings;
    private String[] coupons;
    private String[] svCards;
    private CheckoutCreditCardData creditCard;
    private EcomDigitalWalletDetails digitalWalletDetails;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderIdentifier() {
        return orderIdentifier;
    }

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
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

    public String[] getSvCards() {
        return svCards;
    }

    public void setSvCards(String[] svCards) {
        this.svCards = svCards;
    }

    public CheckoutCreditCardData getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CheckoutCreditCardData creditCard) {
        this.creditCard = creditCard;
    }

    public EcomDigitalWalletDetails getDigitalWalletDetails() {
        return digitalWalletDetails;
    }

    public void setDigitalWalletDetails(EcomDigitalWalletDetails digitalWalletDetails) {
        this.digitalWalletDetails = digitalWalletDetails;
    }
}
