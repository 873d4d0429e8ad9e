/*
 * Holds one event of a confirmed transfer as raw Strings; the name and start date are set and read
 * through plain accessors with no checks.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * An event of a confirmed discount transfer.
 */
public class EcommerceTDConfirmedEventListObject implements Serializable {

    private String eventName;
    private String imageURL;
    private String startDate;
    private String endDate;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
