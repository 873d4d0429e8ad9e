/*
 * Holds one chosen event's id, name, image link and dates as plain Strings, with no parsing or
 * checks.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * An event chosen for a transfer.
 */
public class EcommerceSelectedEventObject implements Serializable {

    private String id;
    private String eventName;
    private String imageURL;
    /**
     * The dates stay raw Strings, so their format is whatever the setter received, and any
     * comparison needs parsing first.
     */
    private String startDate;
    private String endDate;

    public void setId(String id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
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
}
