package com.alnovex.emvenue.model;

import com.alnovex.emvenue.tickets.EmvenueTicketEvents;

/** An event of the events server (v2/EventList, EventLookUp): the fields are EmvenueTicketEvents'. */
public class EmvenueEvents extends EmvenueTicketEvents {
}
