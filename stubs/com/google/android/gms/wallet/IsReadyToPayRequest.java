/*
 * Stands in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the wallet (GPayMaster, PaymentsUtil, EcommerceWalletMainFragment) calls. Google Pay is
 * never available on this stand-in and it pays nothing: isReadyToPay answers false and a payment
 * request fails with "Google Pay is not available".
 */
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {

    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
