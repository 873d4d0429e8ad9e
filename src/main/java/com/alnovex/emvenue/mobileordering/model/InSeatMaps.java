package com.alnovex.emvenue.mobileordering.model;

import java.util.ArrayList;

/** A seating map of the venue with its sections. */
public class InSeatMaps {
    private int mapId;
    private ArrayList<InSeatSection> sections;
    public ArrayList<InSeatSection> getSections() { return sections; }
}
