package com.alnovex.venuewallet.model;

/**
 * The card payment provider; the setting emvwallet_payment_provider holds its value.
 */
public enum EmvPaymentProvider {
    VANTIV(1),
    FREEDOMPAY(2),
    AUTHORIZEDOTNET(3);

    public final int value;

    EmvPaymentProvider(int value) {
        this.value = value;
    }
}
