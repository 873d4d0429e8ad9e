/*
 * Pairs the checkout's response text with the external payment data. The response text can be read
 * back, but the payment data has only a setter and stays null until it is set.
 */
package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

/**
 * A paid checkout as the host app gets it.
 */
public class PayCheckoutResponse implements Serializable {

    private String checkoutResponse;
    private ExternalPaymentData externalPaymentData;

    public String getCheckoutResponse() {
        return checkoutResponse;
    }

    public void setCheckoutResponse(String checkoutResponse) {
        this.checkoutResponse = checkoutResponse;
    }

    public void setExternalPaymentData(ExternalPaymentData externalPaymentData) {
        this.externalPaymentData = externalPaymentData;
    }
}
