package com.alnovex.emvenue.model;

import com.alnovex.emvenue.tickets.EmkitPlace;

import java.util.ArrayList;

/** A venue of the events server (venue/{id}/{venue_id}, and the venue of each event). */
public class EmVenueVenues {
    private String venueId;
    private String name;
    private ArrayList<String> emkitLocationId;
    private ArrayList<EmkitPlace> placeNames;
    public String getName() { return name; }
    public ArrayList<String> getEmkitLocationId() { return emkitLocationId; }
    public ArrayList<EmkitPlace> getPlaceNames() { return placeNames; }
}
