package com.alnovex.venueidentity.model;

/**
 * How the user signs in: with email and password, or with a Facebook token.
 */
public enum IdentityLoginType {
    EMAIL,
    FB
}
