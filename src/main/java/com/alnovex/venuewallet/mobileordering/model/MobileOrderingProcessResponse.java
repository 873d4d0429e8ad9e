/*
 * Serializable set of a processed order's amounts, all held as Strings, together with its external
 * id; fields are filled through the setters.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class MobileOrderingProcessResponse implements Serializable {

    private String externalId;
    /**
     * Amounts are Strings, so no rounding or parsing happens here; whatever text is set is
     * serialized unchanged.
     */
    private String chargeableFinalAmount;
    private String creditCardAmount;
    private String finalAmount;
    private String svCardsAmount;
    private String tipAmount;
    private String totalDiscountAmount;

    /**
     * Each setter assigns directly with no checks, so null is accepted for any field.
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setChargeableFinalAmount(String chargeableFinalAmount) {
        this.chargeableFinalAmount = chargeableFinalAmount;
    }

    public void setCreditCardAmount(String creditCardAmount) {
        this.creditCardAmount = creditCardAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setSvCardsAmount(String svCardsAmount) {
        this.svCardsAmount = svCardsAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTotalDiscountAmount(String totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }
}
