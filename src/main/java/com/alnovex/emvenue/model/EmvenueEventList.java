package com.alnovex.emvenue.model;

import java.util.ArrayList;

/** A page of the events server's event list. */
public class EmvenueEventList {
    private ArrayList<EmvenueEvents> eventList;
    private int totalCount;

    public ArrayList<EmvenueEvents> getEventList() { return eventList; }
    public void setEventList(ArrayList<EmvenueEvents> eventList) { this.eventList = eventList; }
}
