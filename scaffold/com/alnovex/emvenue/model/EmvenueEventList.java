/* SCAFFOLD (temporary, for the maps branch): see EmvenueMaster. */
package com.alnovex.emvenue.model;

import java.util.ArrayList;

public class EmvenueEventList {
    private ArrayList<EmvenueEvents> eventList;

    public ArrayList<EmvenueEvents> getEventList() {
        return eventList;
    }
}
