package com.alnovex.venueidentity.model;

/**
 * Body of a Ticketmaster sign-up.
 */
public class IdentityTMSignUpData {

    private String email;
    private String firstName;
    private String lastName;
    private String password;
}
