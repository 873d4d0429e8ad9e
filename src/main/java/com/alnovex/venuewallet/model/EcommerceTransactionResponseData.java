/*
 * Maps a nested JSON reply for a transaction setup with Gson: the top object holds
 * TransactionSetupResponse, which holds Response, which holds Transaction with the setup id.
 * Reading the id takes
 * getTransactionSetupResponse().getResponse().getEcommerceTransaction().getTransactionSetupID(),
 * and any level is null when its key is absent.
 */
package com.alnovex.venuewallet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Vantiv's answer to a transaction setup.
 */
public class EcommerceTransactionResponseData implements Serializable {

    @SerializedName("TransactionSetupResponse")
    private TransactionSetupResponse transactionSetupResponse;

    public TransactionSetupResponse getTransactionSetupResponse() {
        return transactionSetupResponse;
    }

    public static class TransactionSetupResponse implements Serializable {
        @SerializedName("Response")
        private Response response;

        public Response getResponse() {
            return response;
        }
    }

    public static class Response implements Serializable {
        @SerializedName("ExpressResponseCode")
        private String expressResponseCode;
        @SerializedName("ExpressResponseMessage")
        private String expressResponseMessage;
        @SerializedName("Transaction")
        private Transaction ecommerceTransaction;

        public Transaction getEcommerceTransaction() {
            return ecommerceTransaction;
        }
    }

    public static class Transaction implements Serializable {
        @SerializedName("TransactionSetupID")
        private String transactionSetupID;

        public String getTransactionSetupID() {
            return transactionSetupID;
        }
    }
}
