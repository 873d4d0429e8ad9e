package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderingTaxFees implements Serializable {

    private String title;
    private String amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
