/*
 * Holds one event as read from the events server: its ids, name, start and stop dates, category
 * ids, tags, venue, wallet offer and two transport settings. Nothing in the class sets a field, so
 * the values come from whatever builds the object. The getters only hand them on, and no date is
 * parsed here.
 */
package com.alnovex.emvenue.tickets;

import com.alnovex.emvenue.model.EmVenueVenues;

import java.util.ArrayList;

/** An event of the events server with its venue, wallet offer and transport settings. */
public class EmvenueTicketEvents {
    private String eventId;
    private String name;
    private String externalEventId1;
    /**
     * Start and stop are kept as plain strings; any date handling is left to the code that reads
     * them.
     */
    private String startDate;
    private String stopDate;
    private ArrayList<String> categoryIds;
    private ArrayList<String> tags;
    private EmVenueVenues venue;
    private EmvenueWalletConfig walletConfig;
    private EmkitTransportConfig transportRideshareConfig;
    private EmkitTransportConfig transportNavigationTrafficConfig;

    public String getEventId() { return eventId; }
    public String getName() { return name; }
    public String getExternalEventId1() { return externalEventId1; }
    public String getStartDate() { return startDate; }
    public String getStopDate() { return stopDate; }
    public EmVenueVenues getVenue() { return venue; }
    public EmvenueWalletConfig getWalletConfig() { return walletConfig; }
    public EmkitTransportConfig getTransportRideshareConfig() { return transportRideshareConfig; }
    public EmkitTransportConfig getTransportNavigationTrafficConfig() { return transportNavigationTrafficConfig; }
}
