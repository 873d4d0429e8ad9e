/*
 * Read-only wrapper around one list of EcommerceEvents, returned as the stored list itself and
 * null when never filled.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The events list.
 */
public class EcommerceEventList implements Serializable {

    private ArrayList<EcommerceEvents> eventList;

    public ArrayList<EcommerceEvents> getEventList() {
        return eventList;
    }
}
