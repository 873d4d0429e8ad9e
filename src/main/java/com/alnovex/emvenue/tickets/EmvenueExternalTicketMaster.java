/*
 * A lazily created singleton that holds Paciolan state in memory and opens the Paciolan screens.
 * The state is the sign-in notifier, the patron's ticket list and the transfer cart. Screens start
 * from the application context in a new task. openPaciolanModule picks the sign-in or tickets
 * screen by whether a patron id is stored. callMyTicketsListAPI stores the fetched list before
 * opening tickets, and on failure falls back to openPaciolanModule. clearDataCache drops the list
 * and cart but keeps the notifier.
 */
package com.alnovex.emvenue.tickets;

import android.content.Context;
import android.content.Intent;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpSigninActivity;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpTicketsActivity;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTickets;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpTicketItem;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpmyTicketsList;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpMyTicketsListNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpSignInNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;
import com.alnovex.emvenue.utils.EmvenueUtility;
import com.alnovex.initv2.WebViewActivity;

/**
 * Paciolan tickets: the sign-in and tickets screens, and what they keep while the app runs (the
 * patron's tickets, the transfer cart and the notifier of a sign-in that the SDK asked for).
 */
public class EmvenueExternalTicketMaster {
    private static EmvenueExternalTicketMaster instance;
    private final Context context;
    /**
     * Set by loginWithPaciolan or the setter and left in place afterwards. clearDataCache does not
     * reset it, so it lasts until it is replaced.
     */
    private EmvenueTpSignInNotifier emvenueSignInNotifier;
    private EmvenueTpmyTicketsList ticketsList;
    private EmvenueTpCartTicket cartInfo;

    private EmvenueExternalTicketMaster(Context context) {
        // The application context outlives activities, which is why every start below needs
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized EmvenueExternalTicketMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmvenueExternalTicketMaster(context);
        }
        return instance;
    }

    public EmvenueTpSignInNotifier getEmvenueSignInNotifier() { return emvenueSignInNotifier; }

    public void setEmvenueSignInNotifier(EmvenueTpSignInNotifier notifier) { emvenueSignInNotifier = notifier; }

    public EmvenueTpmyTicketsList getTicketsList() { return ticketsList; }

    public void setTicketsList(EmvenueTpmyTicketsList ticketsList) { this.ticketsList = ticketsList; }

    public EmvenueTpCartTicket getCartInfo() { return cartInfo; }

    public void setCartInfo(EmvenueTpCartTicket cartInfo) { this.cartInfo = cartInfo; }

    /** The number of seats in the transfer cart, or -1 when there is no cart. */
    public int getCartCount() {
        // -1 means there is no cart or the cart is empty, which is kept apart from 0, a cart with
        // nothing selected.
        if (cartInfo == null || cartInfo.getCartResponse() == null || cartInfo.getCartResponse().isEmpty()) {
            return -1;
        }
        // Counts selected items across all tickets and skips tickets whose item list is null. For
        // example, tickets with items [selected, unselected] and [selected] give 2.
        int count = 0;
        for (EmvenueTpMyTickets t : cartInfo.getCartResponse()) {
            if (t.getItems() != null) {
                for (EmvenueTpTicketItem item : t.getItems()) {
                    if (item.isSelected()) count++;
                }
            }
        }
        return count;
    }

    private void start(Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The tickets of the signed-in patron, else the sign-in. */
    public void openPaciolanModule() {
        // A null patron id opens sign-in; any non-null id opens the tickets screen directly.
        start(EmvenueUtility.getInstance(context).getMyPatronId() == null ? EmvenueTpSigninActivity.class : EmvenueTpTicketsActivity.class);
    }

    /**
     * The URL goes under the "webURL" extra, the same key EmVenue uses for WebViewActivity.
     */
    private void openWeb(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webURL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openPaciolanBuyTicketsModule() {
        openWeb(context.getString(R.string.emvenue_tp_buytickets_url));
    }

    public void openPaciolanBuyParkingModule() {
        openWeb(context.getString(R.string.emvenue_tp_buyparking_url));
    }

    /** Forgets the patron's tickets and cart (sign-out). */
    public void clearDataCache() {
        // The patron id and the sign-in notifier are untouched, so getCartCount returns -1 after
        // this.
        ticketsList = null;
        cartInfo = null;
    }

    /** A transfer's details: the tickets screen, whose transfers tab lists it. */
    public void openTransferDetails(String transferId) {
        Intent intent = new Intent(context, EmvenueTpTicketsActivity.class);
        // The id travels under the "transfer_id" extra; a null id is put as is.
        intent.putExtra("transfer_id", transferId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The Paciolan sign-in on behalf of the SDK: the notifier hears how it ended. */
    public void loginWithPaciolan(EmvenueTpSignInNotifier notifier) {
        // The notifier is stored before the screen starts, so it is in place by the time the
        // sign-in runs.
        emvenueSignInNotifier = notifier;
        start(EmvenueTpSigninActivity.class);
    }

    /** Refreshes the patron's tickets, then shows them (deep link paciolan/tickets). */
    public void callMyTicketsListAPI() {
        // The patron id is read at call time and passed on even when it is null.
        new EmvenueTpAPIService(context).getMyTicketsList(EmvenueUtility.getInstance(context).getMyPatronId(),
                new EmvenueTpMyTicketsListNotifier() {
                    @Override
                    public void getMyTicketsListSuccess(EmvenueTpmyTicketsList responseData) {
                        // Stored first, so getTicketsList returns the new list by the time the
                        // tickets screen opens.
                        ticketsList = responseData;
                        start(EmvenueTpTicketsActivity.class);
                    }

                    @Override
                    public void getMyTicketsListFailure() {
                        // On failure, the user sees sign-in if no patron id is stored, otherwise
                        // the tickets screen with whatever list was cached before.
                        openPaciolanModule();
                    }
                });
    }
}
