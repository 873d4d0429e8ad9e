package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A section of the wallet's home list.
 */
public class EcommerceConfigSections implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }
}
