/*
 * Pairs the new user with a list of property strings and sits as userRequest inside
 * IdentitySignUpRequest, which IdentityNetwork.signUp sends; both fields stay null until set.
 */
package com.alnovex.venueidentity.model;

import java.util.List;

/**
 * The user request of a sign-up.
 */
public class IdentitySignUpData {

    private IdentitySignUpUser user;
    private List<String> properties;

    public IdentitySignUpUser getUser() {
        return user;
    }

    public void setUser(IdentitySignUpUser user) {
        this.user = user;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }
}
