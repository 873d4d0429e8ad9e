/*
 * Holds one line of a payment summary: an amount, a title, an int type code, an item-level flag
 * and an image link.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A line of the payment summary (order total, discount, custom line).
 */
public class EmvPaymentItem implements Serializable {

    /**
     * A boxed Double, so a line without an amount returns null, and unboxing it into a double
     * throws NullPointerException.
     */
    private Double amount;
    private String itemTitle;
    /**
     * An int code whose meaning is set by the caller; it reads as 0 when never set.
     */
    private int itemType;
    private boolean itemLevelBenefit;
    private String imageURL;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isItemLevelBenefit() {
        return itemLevelBenefit;
    }

    public void setItemLevelBenefit(boolean itemLevelBenefit) {
        this.itemLevelBenefit = itemLevelBenefit;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
