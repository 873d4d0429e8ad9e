/*
 * Read-only view of one offering applied to a cart: its name, numeric discount, image and
 * category, with the image and category held in nested Serializable classes.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderOfferings implements Serializable {

    private String name;
    /**
     * A double, unlike the text amounts in OrderingTaxFees, so it can be used in arithmetic
     * directly; 0.0 when never set.
     */
    private double discountAmount;
    private Image image;
    private Offering offering;

    public String getName() {
        return name;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public Image getImage() {
        return image;
    }

    public Offering getOffering() {
        return offering;
    }

    /**
     * The nested types implement Serializable because outer fields hold them; without it,
     * serializing an OrderOfferings with a non-null image or offering would throw
     * NotSerializableException.
     */
    public static class Image implements Serializable {
        private String normal;

        public String getNormal() {
            return normal;
        }
    }

    public static class Offering implements Serializable {
        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }
    }
}
