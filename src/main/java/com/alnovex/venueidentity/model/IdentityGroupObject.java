package com.alnovex.venueidentity.model;

/**
 * A group that the identity user is in.
 */
public class IdentityGroupObject {

    private String value;
    private String display;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
