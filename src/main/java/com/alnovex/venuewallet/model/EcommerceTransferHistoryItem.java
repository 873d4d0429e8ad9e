package com.alnovex.venuewallet.model;

/**
 * One transfer of the user's history: a discount shared ("discount") or a benefit's balance sent
 * ("benefit", with its amount), to whom and when.
 */
public class EcommerceTransferHistoryItem {
    private String type;
    private String name;
    private String toUser;
    private String firstName;
    private String lastName;
    private String amount;
    private String date;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getToUser() {
        return toUser;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
