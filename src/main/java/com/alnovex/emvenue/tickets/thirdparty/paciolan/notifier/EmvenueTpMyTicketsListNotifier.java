/*
 * Callback for the patron's tickets list: the parsed list, or a failure without details.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpmyTicketsList;

public interface EmvenueTpMyTicketsListNotifier {
    void getMyTicketsListSuccess(EmvenueTpmyTicketsList responseData);

    void getMyTicketsListFailure();
}
