package com.alnovex.emvenue.model;

/** A menu item handed to EmkitMaster.handleDeepLink. */
public class VenueMenuItem {
    private String title;
    private String deepLink;
    public String getDeepLink() { return deepLink; }
}
