/*
 * Mutable, Serializable record of a submitted tip: its identifier, final amount, status, submit
 * time and the TippedCreditCard that was used, which it holds by reference.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class TippedData implements Serializable {

    private String identifier;
    /**
     * Text, not a number, so parse it before doing any arithmetic.
     */
    private String finalAmount;
    private String status;
    /**
     * A raw string whose format is not checked here, so ordering or comparing times needs parsing
     * first.
     */
    private String submitTimestamp;
    private TippedCreditCard creditCard;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmitTimestamp() {
        return submitTimestamp;
    }

    public void setSubmitTimestamp(String submitTimestamp) {
        this.submitTimestamp = submitTimestamp;
    }

    public TippedCreditCard getCreditCard() {
        return creditCard;
    }

    /**
     * Stores the given card object itself, so later changes to that card show through this record.
     */
    public void setCreditCard(TippedCreditCard creditCard) {
        this.creditCard = creditCard;
    }
}
