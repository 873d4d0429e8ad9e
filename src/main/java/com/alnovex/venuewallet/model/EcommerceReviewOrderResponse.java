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

    public String getDiscountAmount() {
        return discountAmount;
    }

    public int[] getUsedOfferings() {
        return usedOfferings;
    }
}
