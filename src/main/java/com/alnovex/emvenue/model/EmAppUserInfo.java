package com.alnovex.emvenue.model;

/** The app's user as the host app describes it (EmkitMaster.initUserDetails). */
public class EmAppUserInfo {
    private String appUserId;
    private String firstName;
    private String lastName;
    private String email;

    public String getAppUserId() { return appUserId; }
    public void setAppUserId(String appUserId) { this.appUserId = appUserId; }
}
