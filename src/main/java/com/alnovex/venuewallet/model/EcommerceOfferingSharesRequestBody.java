/*
 * Write-only share body built through setters: the offering ids, the recipient and their names, a
 * message, a transfer flag and a date window. Nothing is validated here, so any checks belong to
 * callers.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The body of an offering share (transfer of a discount to a recipient).
 */
public class EcommerceOfferingSharesRequestBody implements Serializable {

    private String[] offerings;
    private String toUser;
    private String firstName;
    private String lastName;
    private String userMessage;
    /**
     * A primitive, so it stays false unless setTransfer(true) is called.
     */
    private boolean transfer;
    private String startDate;
    private String endDate;

    /**
     * Keeps the caller's array itself, so later edits to that array change this body.
     */
    public void setOfferings(String[] offerings) {
        this.offerings = offerings;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
