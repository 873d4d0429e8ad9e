package com.alnovex.mapsmanager.holder;

/**
 * A find-a-friend friend: their Facebook id, which FriendsAdapter matches with the Facebook
 * friends for name and picture.
 */
public class FriendsList {
    private String facebookUserId;

    public String getFacebookUserId() {
        return facebookUserId;
    }
}
