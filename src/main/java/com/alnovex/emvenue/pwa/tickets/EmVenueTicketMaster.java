/*
 * A lazily created singleton, made under the class lock, that keeps the last AppCustomData given
 * to it. getInstance ignores its Context argument, and each setAppCustomData call replaces the
 * previous value.
 */
package com.alnovex.emvenue.pwa.tickets;

import android.content.Context;

import com.alnovex.venuewallet.model.AppCustomData;

/** The event data that the ticket pages take from the app (EmkitMaster.setAppCustomData). */
public class EmVenueTicketMaster {
    private static EmVenueTicketMaster instance;
    private AppCustomData appCustomData;

    private EmVenueTicketMaster() {
    }

    public static synchronized EmVenueTicketMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmVenueTicketMaster();
        }
        return instance;
    }

    /**
     * Not synchronized, so the value seen is whichever set ran last.
     */
    public void setAppCustomData(AppCustomData appCustomData) { this.appCustomData = appCustomData; }
}
