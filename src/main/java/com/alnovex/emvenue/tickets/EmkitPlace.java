package com.alnovex.emvenue.tickets;

/** A named place of an event's venue (parking, gates), with its position. */
public class EmkitPlace {
    private String name;
    private String latitude;
    private String longitude;

    public String getName() { return name; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
