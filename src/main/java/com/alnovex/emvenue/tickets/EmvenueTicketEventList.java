package com.alnovex.emvenue.tickets;

import com.alnovex.emvenue.model.EmvenueEventList;

/** The events list as the ticket views cache it (EmVenue.emvenueEventList). */
public class EmvenueTicketEventList extends EmvenueEventList {
}
