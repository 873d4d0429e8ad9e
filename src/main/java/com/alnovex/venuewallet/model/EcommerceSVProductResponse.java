/*
 * Holds the reply to a stored-value product purchase or checkout as a read-only tree: top-level
 * amounts and identifiers, plus nested point-of-sale, item, offering-usage and SV-card records. No
 * class in the file has setters or constructors, so every field is filled only from outside the
 * class, such as by reflection or deserialization, and otherwise reads as null, 0 or 0.0. Callers
 * walk down through the getters, for example from getOfferingUsages() to each usage's
 * getOffering() to its getName().
 */
package com.alnovex.venuewallet.model;

import com.alnovex.venuewallet.mobileordering.model.TippedCreditCard;
import com.alnovex.venuewallet.mobileordering.model.TippedData;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The server's answer to an SV product purchase (or an order's checkout).
 */
public class EcommerceSVProductResponse implements Serializable {

    private String identifier;
    private String externalId;
    private String posOrderId;
    private String order;
    private String submitTimestAmp;
    private String status;
    /**
     * All the money values here are Strings, so a caller must parse them before doing arithmetic;
     * a missing amount is null, and Double.parseDouble(null) throws NullPointerException.
     */
    private String totalAmount;
    private String finalAmount;
    private String chargeableFinalAmount;
    private String creditCardAmount;
    private String svCardsAmount;
    private String tipAmount;
    private String totalDiscountAmount;
    private TippedCreditCard creditCard;
    private PointOfSale pointOfSale;
    /**
     * The list fields are null unless filled, so check them before iterating. The getters return
     * the list itself, so changes made through them alter this response.
     */
    private ArrayList<Item> items;
    private ArrayList<OfferingUsage> offeringUsages;
    private ArrayList<SvCard> svCards;
    private ArrayList<TippedData> tipOrders;
    private TippedData tippedOrder;

    public String getIdentifier() {
        return identifier;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getPosOrderId() {
        return posOrderId;
    }

    public String getOrder() {
        return order;
    }

    public String getSubmitTimestAmp() {
        return submitTimestAmp;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getChargeableFinalAmount() {
        return chargeableFinalAmount;
    }

    public String getCreditCardAmount() {
        return creditCardAmount;
    }

    public String getSvCardsAmount() {
        return svCardsAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public String getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public TippedCreditCard getCreditCard() {
        return creditCard;
    }

    public PointOfSale getPointOfSale() {
        return pointOfSale;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public ArrayList<OfferingUsage> getOfferingUsages() {
        return offeringUsages;
    }

    public ArrayList<SvCard> getSvCards() {
        return svCards;
    }

    public ArrayList<TippedData> getTipOrders() {
        return tipOrders;
    }

    public TippedData getTippedOrder() {
        return tippedOrder;
    }

    public static class PointOfSale implements Serializable {
        private int id;
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Item implements Serializable {
        private String id;
        private String name;
        private int quantity;
        /**
         * Primitive fields like these default to 0 and 0.0 when absent, unlike the String amounts
         * at the top level, which default to null.
         */
        private double unitPrice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getUnitPrice() {
            return unitPrice;
        }
    }

    /**
     * Pairs one applied offering with the discount it produced; getOffering() leads on to the
     * offering's name and discountType.
     */
    public static class OfferingUsage implements Serializable {
        private String id;
        private String discountAmount;
        private Offering offering;

        public String getId() {
            return id;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public Offering getOffering() {
            return offering;
        }
    }

    public static class Offering implements Serializable {
        private int id;
        private String name;
        /**
         * A primitive int, so an absent type reads as 0.
         */
        private int discountType;

        public String getName() {
            return name;
        }

        public int getDiscountType() {
            return discountType;
        }
    }

    /**
     * An SV card in the reply, with its image nested one level further down in Image.
     */
    public static class SvCard implements Serializable {
        private String id;
        private String name;
        private Image image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Image getImage() {
            return image;
        }
    }

    public static class Image implements Serializable {
        /**
         * Null when there is no image, and getImage() itself can return null, so both levels need
         * a null check before use.
         */
        private String largex3;

        public String getLargex3() {
            return largex3;
        }
    }
}
