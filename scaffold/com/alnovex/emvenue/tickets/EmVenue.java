/* SCAFFOLD (temporary, for the maps branch): see EmvenueMaster. */
package com.alnovex.emvenue.tickets;

import java.util.ArrayList;

public class EmVenue {
    private ArrayList<String> emkitLocationId;

    public ArrayList<String> getEmkitLocationId() {
        return emkitLocationId;
    }
}
