/*
 * Wraps one IdentitySignUpData under the name userRequest, the outer layer of the body that
 * IdentityNetwork.signUp posts.
 */
package com.alnovex.venueidentity.model;

/**
 * Body of a sign-up.
 */
public class IdentitySignUpRequest {

    private IdentitySignUpData userRequest;

    public IdentitySignUpData getUserRequest() {
        return userRequest;
    }

    public void setUserRequest(IdentitySignUpData userRequest) {
        this.userRequest = userRequest;
    }
}
