package com.alnovex.emvenue.model;

/** The events server's app user (v2/appUsers). */
public class AppUser {
    private String appUserId;

    public String getAppUserId() { return appUserId; }
}
