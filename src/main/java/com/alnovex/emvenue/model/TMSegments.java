package com.alnovex.emvenue.model;

import java.util.ArrayList;

/** The Ticketmaster segments of an SDK user (Segment/{key}/users/{id}/segments/v1). */
public class TMSegments {
    private String userId;
    private ArrayList<String> segments;
}
