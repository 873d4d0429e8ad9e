/*
 * Callback for loading the ticket events list: success hands over the list; failure carries
 * nothing.
 */
package com.alnovex.emvenue.tickets.notifier;

import com.alnovex.emvenue.tickets.EmvenueTicketEventList;

public interface EmvenueTicketEventListNotifier {
    void emvenueonEventListSuccess(EmvenueTicketEventList emvenueTicketEventList);

    void emvenueonEventListFailure();
}
