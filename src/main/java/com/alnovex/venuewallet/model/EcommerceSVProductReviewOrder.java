/*
 * Collects the request body for reviewing or buying an SV product through setters only, so nothing
 * in the class reads the fields back.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of an SV product review or purchase.
 */
public class EcommerceSVProductReviewOrder implements Serializable {

    private String orderIdentifier;
    /**
     * A primitive int, so a product that is never set reads as 0.
     */
    private int svProduct;
    private String deliverAt;
    private String emailRecipient;
    private String recipientFirstName;
    private String recipientLastName;
    private String userMessage;
    private String tip;
    private String[] svCards;
    private String[] offerings;
    private String[] coupons;
    /**
     * A single String, while svCards is an array, so one credit card value sits alongside any
     * number of SV cards.
     */
    private String creditCard;

    public void setOrderIdentifier(String orderIdentifier) {
        this.orderIdentifier = orderIdentifier;
    }

    public void setSvProduct(int svProduct) {
        this.svProduct = svProduct;
    }

    public void setDeliverAt(String deliverAt) {
        this.deliverAt = deliverAt;
    }

    public void setEmailRecipient(String emailRecipient) {
        this.emailRecipient = emailRecipient;
    }

    public void setRecipientFirstName(String recipientFirstName) {
        this.recipientFirstName = recipientFirstName;
    }

    public void setRecipientLastName(String recipientLastName) {
        this.recipientLastName = recipientLastName;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    /**
     * Stores the caller's array reference, not a copy, so later edits to that array change this
     * body.
     */
    public void setSvCards(String[] svCards) {
        this.svCards = svCards;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }
}
