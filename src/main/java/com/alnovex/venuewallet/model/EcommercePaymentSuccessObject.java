/*
 * Read-only result of a server payment: an identifier, the final amount as text and a validation
 * token, all strings with no setters, so values come only from deserialization or reflection.
 */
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

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getValidationHmacToken() {
        return validationHmacToken;
    }
}
