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

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
