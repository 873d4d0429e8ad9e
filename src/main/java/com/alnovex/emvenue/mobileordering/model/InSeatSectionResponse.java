package com.alnovex.emvenue.mobileordering.model;

import java.util.ArrayList;

/** The in-seat ordering server's seating maps (sections, rows and seats with their ids). */
public class InSeatSectionResponse {
    private ArrayList<InSeatMaps> maps;

    public ArrayList<InSeatMaps> getMaps() { return maps; }
}
