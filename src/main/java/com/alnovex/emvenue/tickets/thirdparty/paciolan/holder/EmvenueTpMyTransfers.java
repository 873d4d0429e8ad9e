/*
 * The server's transfers answer, a list of transfers. Gson fills it, and both the sent and
 * received calls use it.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

import java.util.ArrayList;

/** The patron's ticket transfers, sent or received. */
public class EmvenueTpMyTransfers {
    private ArrayList<Transfer> transfers;

    public ArrayList<Transfer> getTransfers() { return transfers; }

    public static class Transfer {
        private String transferId;
        private String eventName;
        private String recipientEmail;
        private String status;
        /**
         * Its size is the seat count shown per line in the transfers tab.
         */
        private ArrayList<String> ticketIds;
        public String getEventName() { return eventName; }
        public String getRecipientEmail() { return recipientEmail; }
        public String getStatus() { return status; }
        public ArrayList<String> getTicketIds() { return ticketIds; }
    }
}
