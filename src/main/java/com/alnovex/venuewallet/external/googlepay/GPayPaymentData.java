package com.alnovex.venuewallet.external.googlepay;

import java.io.Serializable;

/** What a Google Pay payment is for: the cart, its total and the order's identifier. */
public class GPayPaymentData implements Serializable {

    private String cartId;
    private double payTotal;
    private String orderIdentifier;

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public double getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(double payTotal) {
        this.payTotal = payTotal;
    }

    public String getOrderIdentifier() {
        return orderIdentifier;
    }

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
    }
}
