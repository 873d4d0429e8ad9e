/*
 * One shopping-cart line of a confirmed order, which the confirmation screen prints as quantity,
 * name and price.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderConfirmationContents implements Serializable {

    private String productId;
    private String productName;
    /**
     * Primitive fields stay 0 when the JSON omits them, so a missing price or quantity shows as
     * zero instead of failing.
     */
    private double productPrice;
    private int quantity;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
