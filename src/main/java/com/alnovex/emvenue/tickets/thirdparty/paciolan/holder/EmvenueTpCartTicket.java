package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

import java.util.ArrayList;

/** The patron's cart of tickets to transfer: the entries, with their chosen seats selected. */
public class EmvenueTpCartTicket {
    private ArrayList<EmvenueTpMyTickets> cartResponse;

    public ArrayList<EmvenueTpMyTickets> getCartResponse() { return cartResponse; }
}
