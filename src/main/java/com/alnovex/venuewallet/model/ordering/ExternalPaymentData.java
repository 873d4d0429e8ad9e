package com.alnovex.venuewallet.model.ordering;

import java.util.ArrayList;
import java.io.Serializable;

public class ExternalPaymentData implements Serializable {

    private String externalPaymentId;
    private String externalPaymentObject;
    private ArrayList<ExternalPayment> payments;

    public String getExternalPaymentId() {
        return externalPaymentId;
    }

    public void setExternalPaymentId(String externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public String getExternalPaymentObject() {
        return externalPaymentObject;
    }

    public void setExternalPaymentObject(String externalPaymentObject) {
        this.externalPaymentObject = externalPaymentObject;
    }

    public ArrayList<ExternalPayment> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<ExternalPayment> payments) {
        this.payments = payments;
    }
}
