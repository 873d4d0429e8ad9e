package com.alnovex.emvenue.model;

/** A menu item handed to EmkitMaster.handleDeepLink. */
public class VenueMenuItem {
    private String title;
    private String deepLink;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDeepLink() { return deepLink; }
    public void setDeepLink(String deepLink) { this.deepLink = deepLink; }
}
