package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A share of a benefit with an event's dates.
 */
public class EcommerceSharesIn implements Serializable {

    private int id;
    private String startDate;
    private String endDate;
    private String eventId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
