/*
 * Stands in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the wallet (GPayMaster, PaymentsUtil, EcommerceWalletMainFragment) calls. Google Pay is
 * never available on this stand-in and it pays nothing: isReadyToPay answers false and a payment
 * request fails with "Google Pay is not available".
 */
package com.google.android.gms.wallet;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** A payment's data (Google Pay's JSON); this stand-in never makes one, as it pays nothing. */
public class PaymentData {

    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** The payment data that a result intent carries, or null. */
    public static PaymentData getFromIntent(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }

    private JSONObject paymentMethodData() {
        try {
            return new JSONObject(json).getJSONObject("paymentMethodData");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public PaymentMethodToken getPaymentMethodToken() {
        JSONObject token = paymentMethodData().optJSONObject("tokenizationData");
        return token == null ? null : new PaymentMethodToken(token.optString("token", null));
    }

    public CardInfo getCardInfo() {
        JSONObject info = paymentMethodData().optJSONObject("info");
        return info == null ? null : new CardInfo(info.optString("cardDetails", null));
    }
}
