package com.alnovex.mapsmanager.model;

/**
 * A location invitation: the Facebook id of the friend who sent it.
 */
public class EmkitInviteFriends {
    private String friendFacebookUserId;

    public String getFriendFacebookUserId() {
        return friendFacebookUserId;
    }
}
