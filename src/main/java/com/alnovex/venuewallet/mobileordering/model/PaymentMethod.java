/*
 * Write-only value for the confirmation screen: every field is set through its setter and none has
 * a getter, so its values can only be read through serialization or reflection.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

/**
 * A way an order was paid (card, SV card, offering) on the confirmation.
 */
public class PaymentMethod implements Serializable {

    private String cardId;
    /**
     * An int code whose meaning is defined outside this class; 0 when never set.
     */
    private int cardType;
    private String imageUrl;
    private String last4Digit;
    private String operatorId;
    private String operatorName;
    /**
     * The price is held as prepared text rather than as a number.
     */
    private String priceInfo;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLast4Digit(String last4Digit) {
        this.last4Digit = last4Digit;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }
}
