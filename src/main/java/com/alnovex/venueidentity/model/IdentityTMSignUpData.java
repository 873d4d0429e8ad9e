/*
 * Has setters but no getters, so it is filled in code and read only in its serialized form as the
 * body of IdentityNetwork.signUpWithTM; unset fields stay null.
 */
package com.alnovex.venueidentity.model;

/**
 * Body of a Ticketmaster sign-up.
 */
public class IdentityTMSignUpData {

    private String email;
    private String firstName;
    private String lastName;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
