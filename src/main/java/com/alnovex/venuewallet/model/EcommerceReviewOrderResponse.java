package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The server's review of an order: the discount and the offerings it used.
 */
public class EcommerceReviewOrderResponse implements Serializable {

    private String totalAmount;
    private String discountAmount;
    private String finalAmount;
    private int[] usedOfferings;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public int[] getUsedOfferings() {
        return usedOfferings;
    }

    public void setUsedOfferings(int[] usedOfferings) {
        this.usedOfferings = usedOfferings;
    }
}
