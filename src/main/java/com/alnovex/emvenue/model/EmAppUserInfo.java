package com.alnovex.emvenue.model;

/** The app's user as the host app describes it (EmkitMaster.initUserDetails). */
public class EmAppUserInfo {
    private String appUserId;
    private String firstName;
    private String lastName;
    private String email;

    public String getAppUserId() { return appUserId; }
    public void setAppUserId(String appUserId) { this.appUserId = appUserId; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
