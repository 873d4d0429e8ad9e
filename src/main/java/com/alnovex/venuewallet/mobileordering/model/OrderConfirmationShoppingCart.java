/*
 * Serializable holder for an order confirmation's cart, made of one list of
 * OrderConfirmationContents that callers read and replace as a whole.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.util.ArrayList;
import java.io.Serializable;

public class OrderConfirmationShoppingCart implements Serializable {

    private ArrayList<OrderConfirmationContents> contents;

    public ArrayList<OrderConfirmationContents> getContents() {
        // Returns the stored list itself, so edits made through it change this cart; null until
        // set.
        return contents;
    }

    public void setContents(ArrayList<OrderConfirmationContents> contents) {
        this.contents = contents;
    }
}
