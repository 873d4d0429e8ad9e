/*
 * A write-only event record: values go in through setters and there are no getters, so whatever
 * turns it into JSON must read the private fields directly. Unset fields stay null.
 */
package com.alnovex.initv2.model;

import java.util.List;

/**
 * One event for the Cards server's event log (v3/LogEventService), sent as JSON.
 */
public class LogVenueEvent {

    private String appUserId;
    private String eventCategory;
    private String eventType;
    private String eventValue;
    private String screenReference;
    private String sessionId;
    /**
     * Coordinates are strings, not numbers, so their precision and format are whatever the caller
     * passes.
     */
    private String latitude;
    private String longitude;
    private List<String> places;

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setScreenReference(String screenReference) {
        this.screenReference = screenReference;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changing that list before sending
     * changes the event.
     */
    public void setPlaces(List<String> places) {
        this.places = places;
    }
}
