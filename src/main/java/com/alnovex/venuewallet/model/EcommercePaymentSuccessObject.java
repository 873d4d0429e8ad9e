package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A Google Pay payment the server took.
 */
public class EcommercePaymentSuccessObject implements Serializable {

    private String identifier;
    private String finalAmount;
    private String validationHmacToken;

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

    public String getValidationHmacToken() {
        return validationHmacToken;
    }

    public void setValidationHmacToken(String validationHmacToken) {
        this.validationHmacToken = validationHmacToken;
    }
}
