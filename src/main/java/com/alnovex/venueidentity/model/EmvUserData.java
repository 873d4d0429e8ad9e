/*
 * Holds sign-in and sign-up input as plain fields with paired getters and setters, with nothing
 * checked or derived, so each field but type stays null until it is set. Because type starts as
 * EMAIL, a caller who fills only the username and password gets the email kind, while the FB kind
 * needs both setType and setToken.
 */
package com.alnovex.venueidentity.model;

/**
 * What the app gives for sign-in and sign-up: credentials, the new user's details, or (for a
 * Facebook sign-in) the token that the app already holds.
 */
public class EmvUserData {

    /**
     * Starts as EMAIL rather than null, so getType returns null only after setType(null).
     */
    private IdentityLoginType type = IdentityLoginType.EMAIL;
    /**
     * Holds the whole AuthorizeToken, so its receivedAt and isValid come along with it.
     */
    private AuthorizeToken token;
    private String userName;
    private String password;
    private String givenName;
    private String lastName;
    private String emailAddress;
    private String postalCode;
    /**
     * Kept as a plain string, with no date format parsed or checked here.
     */
    private String dob;
    private String telephone;
    private String externalId;

    public IdentityLoginType getType() {
        return type;
    }

    public void setType(IdentityLoginType type) {
        this.type = type;
    }

    public AuthorizeToken getToken() {
        return token;
    }

    public void setToken(AuthorizeToken token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
