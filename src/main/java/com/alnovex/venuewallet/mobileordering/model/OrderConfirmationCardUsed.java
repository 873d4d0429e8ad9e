/*
 * Serializable description of the card an order was paid with, as parsed from the order JSON.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderConfirmationCardUsed implements Serializable {

    /**
     * Last four digits as text; the confirmation screen omits its card line when this is null.
     */
    private String last4;
    private String operator;
    private String operatorName;

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
