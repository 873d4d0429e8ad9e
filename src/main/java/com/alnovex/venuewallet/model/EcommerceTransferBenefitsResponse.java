/*
 * Holds the reply to a benefit transfer: the amount as a String, an identifier, and TargetSv, the
 * receiving stored value with its AppUser, dates and balance. There are no setters apart from
 * AppUser's email, so fields read as null unless filled from outside.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The server's answer to a benefit transfer.
 */
public class EcommerceTransferBenefitsResponse implements Serializable {

    private String transactionAmount;
    private TargetSv targetSv;
    private String identifier;

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public TargetSv getTargetSv() {
        return targetSv;
    }

    public static class TargetSv implements Serializable {
        private AppUser appUser;
        private String startDate;
        private String expiryDate;
        private String balance;

        public AppUser getAppUser() {
            return appUser;
        }

        public String getStartDate() {
            return startDate;
        }
    }

    public static class AppUser implements Serializable {
        private String email;
        private String firstName;
        private String lastName;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
