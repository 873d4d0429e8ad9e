/*
 * A serializable record of one tender: its type, label and method strings, plus paid and tip
 * amounts as doubles. The class exposes setters only, so unset amounts stay 0.0 and unset strings
 * stay null.
 */
package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

public class ExternalPayment implements Serializable {

    private String tenderType;
    private String tenderLabel;
    private double paidAmount;
    private double tipAmount;
    private String paymentMethod;

    public void setTenderType(String tenderType) {
        this.tenderType = tenderType;
    }

    public void setTenderLabel(String tenderLabel) {
        this.tenderLabel = tenderLabel;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
