/*
 * Immutable pair of a Facebook id and its token: both fields are final, set once in the
 * constructor and stored unchecked, null included.
 */
package com.alnovex.emkitmanager.holder;

/**
 * The Facebook account that EmkitMaster.loginWithFacebook signs in with.
 */
public class EmkitFacebookObject {

    private final String facebookId;
    private final String facebookToken;

    public EmkitFacebookObject(String facebookId, String facebookToken) {
        this.facebookId = facebookId;
        this.facebookToken = facebookToken;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }
}
