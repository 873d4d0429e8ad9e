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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
