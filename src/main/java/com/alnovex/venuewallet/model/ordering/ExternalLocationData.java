/*
 * A serializable bean of three location strings, each with its own getter and setter; nothing here
 * checks or derives them, so any field stays null until its setter is called.
 */
package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

/**
 * Where the user is (locator, description, zone).
 */
public class ExternalLocationData implements Serializable {

    private String locator;
    private String locationDescription;
    private String zone;

    public String getLocator() {
        return locator;
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
