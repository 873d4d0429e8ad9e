/*
 * Write-only Serializable record filled through setters, holding a wallet token, an int type and
 * card display data; with no getters, its values can only be read through serialization or
 * reflection.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A digital wallet (Google Pay) card used at checkout.
 */
public class EcomDigitalWalletDetails implements Serializable {

    private String token;
    /**
     * A primitive int, 0 when never set; its codes are defined outside this class.
     */
    private int type;
    private String binNumber;
    private String lastFour;
    private String creditCardOperator;
    /**
     * The expiry month and year are separate strings, so padding such as a leading zero is kept
     * exactly as given.
     */
    private String creditCardExpiryMonth;
    private String creditCardExpiryYear;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBinNumber(String binNumber) {
        this.binNumber = binNumber;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setCreditCardOperator(String creditCardOperator) {
        this.creditCardOperator = creditCardOperator;
    }

    public void setCreditCardExpiryMonth(String creditCardExpiryMonth) {
        this.creditCardExpiryMonth = creditCardExpiryMonth;
    }

    public void setCreditCardExpiryYear(String creditCardExpiryYear) {
        this.creditCardExpiryYear = creditCardExpiryYear;
    }
}
