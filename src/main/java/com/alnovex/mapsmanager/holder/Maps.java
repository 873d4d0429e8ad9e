/*
 * Holds one map location as loaded by MapAPIService. Its centre coordinates are strings, and
 * setMaps lets EmkitMapOutdoorFragment replace the levels with merged ones.
 */
package com.alnovex.mapsmanager.holder;

import com.alnovex.mapsmanager.model.MapItem;

import java.util.ArrayList;

/**
 * A map location: its id, its centre and its levels.
 */
public class Maps {
    private String locationId;
    private String latitude;
    private String longitude;
    /**
     * May be null; callers check it before iterating.
     */
    private ArrayList<MapItem> maps;

    public String getLocationId() {
        return locationId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public ArrayList<MapItem> getMaps() {
        return maps;
    }

    public void setMaps(ArrayList<MapItem> maps) {
        this.maps = maps;
    }
}
