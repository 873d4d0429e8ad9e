/*
 * A lazily created singleton that loads the venue's events into two public static fields and opens
 * an event's shop page in WebViewActivity. Both fields stay null until the first successful load,
 * and each later success overwrites them. Only the shop view type is handled by
 * displayeMVenueView.
 */
package com.alnovex.emvenue.tickets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.tickets.notifier.EmvenueTicketEventListNotifier;
import com.alnovex.emvenue.utils.VenueAPIService;
import com.alnovex.initv2.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** The venue's events, kept for the SDK views, and the shop view of an event. */
public class EmVenue {
    /**
     * Public, static and unsynchronized, so any code can read or replace them; both are null
     * before the first successful load.
     */
    public static EmvenueTicketEventList emvenueEventList;
    public static ArrayList<EmvenueEvents> emvenueEvents;
    private static EmVenue instance;
    private final Context context;

    private EmVenue(Context context) {
        // The application context is kept so that the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized EmVenue getInstance(Context context) {
        if (instance == null) {
            instance = new EmVenue(context);
        }
        return instance;
    }

    /** Loads the venue's events. */
    public void initeMVenue() {
        // Each call starts a new request, and nothing stops overlapping loads; the last success to
        // arrive wins.
        new VenueAPIService(context).getGeneralEvents(new EmvenueTicketEventListNotifier() {
            @Override
            public void emvenueonEventListSuccess(EmvenueTicketEventList list) {
                emvenueEventList = list;
                emvenueEvents = list.getEventList();
            }

            @Override
            public void emvenueonEventListFailure() {
            }
        });
    }

    /** The shop of an event (eMExternalEventID) for a category (eMShopCategory), as a web page. */
    public void displayeMVenueView(EmVenueViewType type, HashMap<String, String> data) {
        // Every other view type, and a null map, return without doing anything.
        if (type != EmVenueViewType.EMVENUEVIEW_SHOP || data == null) {
            return;
        }
        // String.valueOf turns a missing key into "null" before encoding. For example, eventId "E
        // 1" and category "food" give "...?eventId=E%201&category=food".
        String url = context.getString(R.string.emvenue_shop_url) + "?eventId=" + Uri.encode(String.valueOf(data.get("eMExternalEventID")))
                + "&category=" + Uri.encode(String.valueOf(data.get("eMShopCategory")));
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webURL", url);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
