package com.alnovex.venueidentity.model;

/**
 * One claim of a new user: the claim's URI and its value.
 */
public class IdentityClaimsObject {

    private String uri;
    private String value;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
