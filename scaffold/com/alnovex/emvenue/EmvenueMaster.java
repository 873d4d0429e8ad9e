/*
 * SCAFFOLD (temporary, for the maps branch): the emvenue members that com.alnovex.mapsmanager
 * calls, until the emvenue root compiles on its own branch.
 */
package com.alnovex.emvenue;

import android.content.Context;

import com.alnovex.emvenue.model.EmvenueEvents;

public class EmvenueMaster {

    private static EmvenueMaster instance;
    private EmvenueEvents lookUpEvent;

    public static synchronized EmvenueMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmvenueMaster();
        }
        return instance;
    }

    /** The event found by the last event lookup, or null. */
    public EmvenueEvents getLookUpEvent() {
        return lookUpEvent;
    }
}
