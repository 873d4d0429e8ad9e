/*
 * Serializable model that Gson fills from the order JSON passed to the confirmation screen, with
 * field names matching the JSON keys since no naming annotations are used. It groups the order's
 * identifiers, timestamp and amounts with nested card, cart, vendor, payment and tip data. Every
 * field is a reference type, so any key absent from the JSON leaves its field null.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * What the confirmation screen shows of a paid order.
 */
public class OrderConfirmationData implements Serializable {

    /**
     * Shown as the order number only when externalVendorConfirmation is null.
     */
    private String eCommerceOrderIdentifier;
    private String externalVendorOrderId;
    /**
     * Preferred order number on the confirmation screen.
     */
    private String externalVendorConfirmation;
    /**
     * Kept as text; the screen reformats it with EcommerceWalletUtility.changeDate.
     */
    private String submitTimeStamp;
    private String finalizeVendorProcessResponse;
    /**
     * Amounts are Strings inserted into the formatted lines unchanged, without rounding.
     */
    private String amountCharged;
    /**
     * Fallback tip, used only when totalTipAmount is null.
     */
    private String tip;
    /**
     * Preferred tip amount on the confirmation.
     */
    private String totalTipAmount;
    /**
     * Without this object, or without its last4, the card line stays as the layout defines it.
     */
    private OrderConfirmationCardUsed creditCardUsed;
    /**
     * Its contents become the item rows; a null cart shows no rows.
     */
    private OrderConfirmationShoppingCart shoppingCart;
    /**
     * Supplies the vendor title via getPoiTitle; null leaves that field as laid out.
     */
    private OrderConfirmationVendor vendor;
    private ArrayList<PaymentMethod> customPaymentInfo;
    private ArrayList<PaymentMethod> customOfferingsInfo;
    private TippedData tippedOrder;

    public String geteCommerceOrderIdentifier() {
        return eCommerceOrderIdentifier;
    }

    public void seteCommerceOrderIdentifier(String eCommerceOrderIdentifier) {
        this.eCommerceOrderIdentifier = eCommerceOrderIdentifier;
    }

    public void setExternalVendorOrderId(String externalVendorOrderId) {
        this.externalVendorOrderId = externalVendorOrderId;
    }

    public String getExternalVendorConfirmation() {
        return externalVendorConfirmation;
    }

    public void setExternalVendorConfirmation(String externalVendorConfirmation) {
        this.externalVendorConfirmation = externalVendorConfirmation;
    }

    public String getSubmitTimeStamp() {
        return submitTimeStamp;
    }

    public void setSubmitTimeStamp(String submitTimeStamp) {
        this.submitTimeStamp = submitTimeStamp;
    }

    public void setFinalizeVendorProcessResponse(String finalizeVendorProcessResponse) {
        this.finalizeVendorProcessResponse = finalizeVendorProcessResponse;
    }

    public String getAmountCharged() {
        return amountCharged;
    }

    public void setAmountCharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTotalTipAmount() {
        return totalTipAmount;
    }

    public void setTotalTipAmount(String totalTipAmount) {
        this.totalTipAmount = totalTipAmount;
    }

    public OrderConfirmationCardUsed getCreditCardUsed() {
        return creditCardUsed;
    }

    public void setCreditCardUsed(OrderConfirmationCardUsed creditCardUsed) {
        this.creditCardUsed = creditCardUsed;
    }

    public OrderConfirmationShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(OrderConfirmationShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public OrderConfirmationVendor getVendor() {
        return vendor;
    }

    public void setVendor(OrderConfirmationVendor vendor) {
        this.vendor = vendor;
    }

    public void setCustomPaymentInfo(ArrayList<PaymentMethod> customPaymentInfo) {
        this.customPaymentInfo = customPaymentInfo;
    }

    public void setCustomOfferingsInfo(ArrayList<PaymentMethod> customOfferingsInfo) {
        this.customOfferingsInfo = customOfferingsInfo;
    }

    public void setTippedOrder(TippedData tippedOrder) {
        this.tippedOrder = tippedOrder;
    }
}
