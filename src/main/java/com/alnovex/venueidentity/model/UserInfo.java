package com.alnovex.venueidentity.model;

/**
 * The signed-in user's info as the identity server gives it.
 */
public class UserInfo {

    private String sub;
    private String username;
    private String email;
    private String givenName;
    private String familyName;
}
