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

    public void setTransactionSetupResponse(TransactionSetupResponse transactionSetupResponse) {
        this.transactionSetupResponse = transactionSetupResponse;
    }

    public static class TransactionSetupResponse implements Serializable {
        @SerializedName("Response")
        private Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }

    public static class Response implements Serializable {
        @SerializedName("ExpressResponseCode")
        private String expressResponseCode;
        @SerializedName("ExpressResponseMessage")
        private String expressResponseMessage;
        @SerializedName("Transaction")
        private Transaction ecommerceTransaction;

        public String getExpressResponseCode() {
            return expressResponseCode;
        }

        public void setExpressResponseCode(String expressResponseCode) {
            this.expressResponseCode = expressResponseCode;
        }

        public String getExpressResponseMessage() {
            return expressResponseMessage;
        }

        public void setExpressResponseMessage(String expressResponseMessage) {
            this.expressResponseMessage = expressResponseMessage;
        }

        public Transaction getEcommerceTransaction() {
            return ecommerceTransaction;
        }

        public void setEcommerceTransaction(Transaction ecommerceTransaction) {
            this.ecommerceTransaction = ecommerceTransaction;
        }
    }

    public static class Transaction implements Serializable {
        @SerializedName("TransactionSetupID")
        private String transactionSetupID;

        public String getTransactionSetupID() {
            return transactionSetupID;
        }

        public void setTransactionSetupID(String transactionSetupID) {
            this.transactionSetupID = transactionSetupID;
        }
    }
}
