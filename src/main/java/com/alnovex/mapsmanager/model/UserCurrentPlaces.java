package com.alnovex.mapsmanager.model;

/**
 * The body of the map places call: the names of the places where the user is.
 */
public class UserCurrentPlaces {
    private String[] userCurrentPlaces;

    public void setUserCurrentPlaces(String[] userCurrentPlaces) {
        this.userCurrentPlaces = userCurrentPlaces;
    }
}
