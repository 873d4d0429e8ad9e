/*
 * Collects the body of a benefit transfer (recipient, amount, names, source card and dates), set
 * one by one through plain setters with no checks.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of a benefit (SV balance) transfer.
 */
public class EcommerceTransferBenefits implements Serializable {

    /**
     * A String recipient; nothing here checks that it is present or well-formed.
     */
    private String toUser;
    /**
     * A primitive double, so an unset amount is 0.0. Binary floating point cannot hold every cent
     * exactly: for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double transferAmount;
    private boolean createAnonymousUser;
    private String userMessage;
    private String firstName;
    private String lastName;
    private String sourceCard;
    /**
     * The dates are raw Strings, so whatever format the caller passes is kept as is.
     */
    private String startDate;
    private String expiryDate;

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public double getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(double transferAmount) {
        this.transferAmount = transferAmount;
    }

    public void setCreateAnonymousUser(boolean createAnonymousUser) {
        this.createAnonymousUser = createAnonymousUser;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSourceCard() {
        return sourceCard;
    }

    public void setSourceCard(String sourceCard) {
        this.sourceCard = sourceCard;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
