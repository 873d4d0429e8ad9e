/*
 * Serializable carrier for the id of the credit card chosen at checkout, which can only be set.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

public class CheckoutCreditCardData implements Serializable {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
