/*
 * Groups a payment id, a payment object string and the list of its tenders. setPayments keeps the
 * caller's list reference without copying it, so later changes to that list show up here.
 */
package com.alnovex.venuewallet.model.ordering;

import java.util.ArrayList;
import java.io.Serializable;

public class ExternalPaymentData implements Serializable {

    private String externalPaymentId;
    private String externalPaymentObject;
    private ArrayList<ExternalPayment> payments;

    public void setExternalPaymentId(String externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public void setExternalPaymentObject(String externalPaymentObject) {
        this.externalPaymentObject = externalPaymentObject;
    }

    public void setPayments(ArrayList<ExternalPayment> payments) {
        this.payments = payments;
    }
}
