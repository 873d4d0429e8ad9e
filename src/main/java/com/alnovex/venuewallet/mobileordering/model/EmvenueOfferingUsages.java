/*
 * Serializable record of an offering id and its discount amount.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class EmvenueOfferingUsages implements Serializable {

    private String id;
    private double discountAmount;
}
