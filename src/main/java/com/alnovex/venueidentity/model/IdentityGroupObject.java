package com.alnovex.venueidentity.model;

/**
 * A group that the identity user is in.
 */
public class IdentityGroupObject {

    private String value;
    private String display;
}
