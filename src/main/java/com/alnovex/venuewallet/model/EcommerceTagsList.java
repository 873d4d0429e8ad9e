/*
 * Names a tag and lists its offerings as ints; getOfferings() returns the stored array itself.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A tag of offerings.
 */
public class EcommerceTagsList implements Serializable {

    private String name;
    private int[] offerings;

    public String getName() {
        return name;
    }

    public int[] getOfferings() {
        return offerings;
    }
}
