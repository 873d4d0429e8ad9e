package com.alnovex.emvenue.model;

/** The host app's user for mobile ordering: its id in the outside (ordering) system. */
public class AppUserObject {
    private String externalId;
    private String name;
    private String email;

    public String getExternalId() { return externalId; }
    public void setExternalId(String externalId) { this.externalId = externalId; }
}
