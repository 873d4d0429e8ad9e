/*
 * Holds the innermost part of a sign-up body: IdentitySignUpRequest holds IdentitySignUpData,
 * which holds this user. Fields are plain and unchecked and stay null until set.
 */
package com.alnovex.venueidentity.model;

import java.util.List;

/**
 * The new user of a sign-up: username (the email), password, realm, tenant and claims.
 */
public class IdentitySignUpUser {

    private String username;
    private String password;
    private String realm;
    private String tenantDomain;
    /**
     * Each profile detail travels as its own uri and value pair; the list given to setClaims is
     * stored as is, not copied.
     */
    private List<IdentityClaimsObject> claims;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getTenantDomain() {
        return tenantDomain;
    }

    public void setTenantDomain(String tenantDomain) {
        this.tenantDomain = tenantDomain;
    }

    public List<IdentityClaimsObject> getClaims() {
        return claims;
    }

    public void setClaims(List<IdentityClaimsObject> claims) {
        this.claims = claims;
    }
}
