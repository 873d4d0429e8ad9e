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
    private String totalAmount;
    private String finalAmount;
    private String chargeableFinalAmount;
    private String creditCardAmount;
    private String svCardsAmount;
    private String tipAmount;
    private String totalDiscountAmount;
    private TippedCreditCard creditCard;
    private PointOfSale pointOfSale;
    private ArrayList<Item> items;
    private ArrayList<OfferingUsage> offeringUsages;
    private ArrayList<SvCard> svCards;
    private ArrayList<TippedData> tipOrders;
    private TippedData tippedOrder;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getPosOrderId() {
        return posOrderId;
    }

    public void setPosOrderId(String posOrderId) {
        this.posOrderId = posOrderId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getSubmitTimestAmp() {
        return submitTimestAmp;
    }

    public void setSubmitTimestAmp(String submitTimestAmp) {
        this.submitTimestAmp = submitTimestAmp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getChargeableFinalAmount() {
        return chargeableFinalAmount;
    }

    public void setChargeableFinalAmount(String chargeableFinalAmount) {
        this.chargeableFinalAmount = chargeableFinalAmount;
    }

    public String getCreditCardAmount() {
        return creditCardAmount;
    }

    public void setCreditCardAmount(String creditCardAmount) {
        this.creditCardAmount = creditCardAmount;
    }

    public String getSvCardsAmount() {
        return svCardsAmount;
    }

    public void setSvCardsAmount(String svCardsAmount) {
        this.svCardsAmount = svCardsAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(String totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public TippedCreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(TippedCreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public PointOfSale getPointOfSale() {
        return pointOfSale;
    }

    public void setPointOfSale(PointOfSale pointOfSale) {
        this.pointOfSale = pointOfSale;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public ArrayList<OfferingUsage> getOfferingUsages() {
        return offeringUsages;
    }

    public void setOfferingUsages(ArrayList<OfferingUsage> offeringUsages) {
        this.offeringUsages = offeringUsages;
    }

    public ArrayList<SvCard> getSvCards() {
        return svCards;
    }

    public void setSvCards(ArrayList<SvCard> svCards) {
        this.svCards = svCards;
    }

    public ArrayList<TippedData> getTipOrders() {
        return tipOrders;
    }

    public void setTipOrders(ArrayList<TippedData> tipOrders) {
        this.tipOrders = tipOrders;
    }

    public TippedData getTippedOrder() {
        return tippedOrder;
    }

    public void setTippedOrder(TippedData tippedOrder) {
        this.tippedOrder = tippedOrder;
    }

    public static class PointOfSale implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Item implements Serializable {
        private String id;
        private String name;
        private int quantity;
        private double unitPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

    public static class OfferingUsage implements Serializable {
        private String id;
        private String discountAmount;
        private Offering offering;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public Offering getOffering() {
            return offering;
        }

        public void setOffering(Offering offering) {
            this.offering = offering;
        }
    }

    public static class Offering implements Serializable {
        private int id;
        private String name;
        private int discountType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDiscountType() {
            return discountType;
        }

        public void setDiscountType(int discountType) {
            this.discountType = discountType;
        }
    }

    public static class SvCard implements Serializable {
        private String id;
        private String name;
        private Image image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }

    public static class Image implements Serializable {
        private String largex3;

        public String getLargex3() {
            return largex3;
        }

        public void setLargex3(String largex3) {
            this.largex3 = largex3;
        }
    }
}
