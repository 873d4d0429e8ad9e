package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

public class ExternalPayment implements Serializable {

    private String tenderType;
    private String tenderLabel;
    private double paidAmount;
    private double tipAmount;
    private String paymentMethod;

    public String getTenderType() {
        return tenderType;
    }

    public void setTenderType(String tenderType) {
        this.tenderType = tenderType;
    }

    public String getTenderLabel() {
        return tenderLabel;
    }

    public void setTenderLabel(String tenderLabel) {
        this.tenderLabel = tenderLabel;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
