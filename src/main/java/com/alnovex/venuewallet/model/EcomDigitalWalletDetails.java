package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A digital wallet (Google Pay) card used at checkout.
 */
public class EcomDigitalWalletDetails implements Serializable {

    private String token;
    private int type;
    private String binNumber;
    private String lastFour;
    private String creditCardOperator;
    private String creditCardExpiryMonth;
    private String creditCardExpiryYear;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBinNumber() {
        return binNumber;
    }

    public void setBinNumber(String binNumber) {
        this.binNumber = binNumber;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getCreditCardOperator() {
        return creditCardOperator;
    }

    public void setCreditCardOperator(String creditCardOperator) {
        this.creditCardOperator = creditCardOperator;
    }

    public String getCreditCardExpiryMonth() {
        return creditCardExpiryMonth;
    }

    public void setCreditCardExpiryMonth(String creditCardExpiryMonth) {
        this.creditCardExpiryMonth = creditCardExpiryMonth;
    }

    public String getCreditCardExpiryYear() {
        return creditCardExpiryYear;
    }

    public void setCreditCardExpiryYear(String creditCardExpiryYear) {
        this.creditCardExpiryYear = creditCardExpiryYear;
    }
}
