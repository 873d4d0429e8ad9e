/*
 * Holds the payment request the host app passes in: custom data, plus order details with cart,
 * totals and items, a summary list of payment lines, and ticket details carrying a payment
 * command. Each setter stores the reference it is given and each getter returns it, so parts never
 * set read as null and callers must check before going deeper. The nested classes shown here all
 * implement Serializable.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The host app's payment request: the order, the payment summary and the app's custom data.
 */
public class EmvPaymentRequest implements Serializable {

    private AppCustomData appCustomData;
    private EmvOrderDetails emvOrderDetails;
    private EmvPaymentSummary emvPaymentSummary;
    private EmvTicketDetails emvTicketDetails;

    public AppCustomData getAppCustomData() {
        return appCustomData;
    }

    public void setAppCustomData(AppCustomData appCustomData) {
        this.appCustomData = appCustomData;
    }

    public EmvOrderDetails getEmvOrderDetails() {
        return emvOrderDetails;
    }

    public void setEmvOrderDetails(EmvOrderDetails emvOrderDetails) {
        this.emvOrderDetails = emvOrderDetails;
    }

    public EmvPaymentSummary getEmvPaymentSummary() {
        return emvPaymentSummary;
    }

    public void setEmvPaymentSummary(EmvPaymentSummary emvPaymentSummary) {
        this.emvPaymentSummary = emvPaymentSummary;
    }

    public EmvTicketDetails getEmvTicketDetails() {
        return emvTicketDetails;
    }

    public void setEmvTicketDetails(EmvTicketDetails emvTicketDetails) {
        this.emvTicketDetails = emvTicketDetails;
    }

    /** The order to pay: cart, items, totals, type (eMVOrderType) and vendor (EmvOrderVendor). */
    public static class EmvOrderDetails implements Serializable {
        private String cartID;
        /**
         * A boxed Float, while discountAmount is a primitive double, so an unset total is null but
         * an unset discount is 0.0. Mixing the two in arithmetic widens the float to a double: for
         * example, 10.1f becomes 10.100000381469727.
         */
        private Float totalAmount;
        private double discountAmount;
        private int orderType;
        /**
         * Nothing here ties this field to EmvOrderVendor: any int is stored, and an unset value
         * reads as 0, which matches no value of that enum, since its only constant carries 1.
         */
        private int orderVendor;
        private String orderingEngine;
        /**
         * Holds EmvOrderItem, which adds nothing to EcommerceReviewItem, so every item field and
         * its null rules come from that class.
         */
        private ArrayList<EmvOrderItem> items;

        public String getCartID() {
            return cartID;
        }

        public void setCartID(String cartID) {
            this.cartID = cartID;
        }

        public Float getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Float totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getOrderVendor() {
            return orderVendor;
        }

        public void setOrderVendor(int orderVendor) {
            this.orderVendor = orderVendor;
        }

        public String getOrderingEngine() {
            return orderingEngine;
        }

        public void setOrderingEngine(String orderingEngine) {
            this.orderingEngine = orderingEngine;
        }

        public ArrayList<EmvOrderItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<EmvOrderItem> items) {
            this.items = items;
        }
    }

    /**
     * Wraps the ordered list of summary lines; the list reference is shared with the caller and is
     * null until set.
     */
    public static class EmvPaymentSummary implements Serializable {
        private ArrayList<EmvPaymentItem> paymentItems;

        public ArrayList<EmvPaymentItem> getPaymentItems() {
            return paymentItems;
        }

        public void setPaymentItems(ArrayList<EmvPaymentItem> paymentItems) {
            this.paymentItems = paymentItems;
        }
    }

    /** A ticket order's Ticketmaster payment command. */
    public static class EmvTicketDetails implements Serializable {
        private TmPaymentRequestCmd tmPaymentRequestCmd;

        public TmPaymentRequestCmd getTmPaymentRequestCmd() {
            return tmPaymentRequestCmd;
        }

        public void setTmPaymentRequestCmd(TmPaymentRequestCmd tmPaymentRequestCmd) {
            this.tmPaymentRequestCmd = tmPaymentRequestCmd;
        }
    }

    /**
     * Carries account, event and cart ids as Strings; only acctId has a setter here, so the other
     * two stay null unless filled from outside.
     */
    public static class TmPaymentRequestCmd implements Serializable {
        private String acctId;
        private String eventId;
        private String cartId;

        public void setAcctId(String acctId) {
            this.acctId = acctId;
        }
    }
}
