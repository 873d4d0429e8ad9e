package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

import java.util.ArrayList;

/** The patron's tickets (Paciolan my tickets). */
public class EmvenueTpmyTicketsList {
    private ArrayList<EmvenueTpMyTickets> myTickets;

    public ArrayList<EmvenueTpMyTickets> getMyTickets() { return myTickets; }
}
