package com.alnovex.mapsmanager.model;

/**
 * A Facebook friend who uses find-a-friend, and whether they let the user see their location
 * ("Yes" or "No").
 */
public class EmkitFindFriends {
    private String facebookUserId;
    private String facebookUserFirstName;
    private String friendToUserLocationAllowed;

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public void setFacebookUserFirstName(String facebookUserFirstName) {
        this.facebookUserFirstName = facebookUserFirstName;
    }

    public String getFriendToUserLocationAllowed() {
        return friendToUserLocationAllowed;
    }
}
