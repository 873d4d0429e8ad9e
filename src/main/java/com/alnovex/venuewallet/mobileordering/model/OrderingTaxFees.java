/*
 * One extra fee line: a title and an amount, both kept as text exactly as received.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderingTaxFees implements Serializable {

    private String title;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
