/*
 * Serializable record of an SV card: its id, name and numeric amount.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderSVCards implements Serializable {

    private String id;
    private String name;
    private double amount;
}
