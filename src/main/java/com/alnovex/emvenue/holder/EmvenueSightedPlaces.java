package com.alnovex.emvenue.holder;

/** A place where the device was sighted, handed to the transport calls. */
public class EmvenueSightedPlaces {
    private String place_name;
    public void setPlace_name(String place_name) { this.place_name = place_name; }
}
