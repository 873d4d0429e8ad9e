/* SCAFFOLD (temporary, for the maps branch): see EmvenueMaster. */
package com.alnovex.emvenue.model;

import com.alnovex.emvenue.tickets.EmVenue;

public class EmvenueEvents {
    private String externalEventId1;
    private EmVenue venue;

    public String getExternalEventId1() {
        return externalEventId1;
    }

    public EmVenue getVenue() {
        return venue;
    }
}
