/*
 * Serializable event entry whose loaded fields are read-only; disabled alone has a setter, so it
 * is the only state a caller can change after loading.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * An event that benefits can be transferred to.
 */
public class EcommerceEvents implements Serializable {

    private String eventId;
    private String eventTitle;
    private String eventImage1;
    /**
     * Start and end dates are raw strings and are not parsed or compared here.
     */
    private String eventStartDate;
    private String eventEndDate;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    private int ticketsCount;
    private boolean disabled;

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventImage1() {
        return eventImage1;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
