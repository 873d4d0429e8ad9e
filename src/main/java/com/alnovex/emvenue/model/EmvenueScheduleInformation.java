/*
 * One immutable schedule entry. All five fields are final and set only by the constructor. The
 * start and stop dates stay strings exactly as passed, with no parsing or checking.
 */
package com.alnovex.emvenue.model;

/** One entry of the schedule: an event's name, venue and times. */
public class EmvenueScheduleInformation {
    private final String eventId;
    private final String eventName;
    private final String venueName;
    private final String startDate;
    private final String stopDate;

    public EmvenueScheduleInformation(String eventId, String eventName, String venueName, String startDate, String stopDate) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.venueName = venueName;
        this.startDate = startDate;
        this.stopDate = stopDate;
    }
    public String getStartDate() { return startDate; }
    public String getStopDate() { return stopDate; }
}
