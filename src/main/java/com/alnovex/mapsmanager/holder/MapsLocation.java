package com.alnovex.mapsmanager.holder;

import com.alnovex.mapsmanager.model.MapItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the app's map locations with its levels, as the location picker lists them.
 */
public class MapsLocation {
    private String locationId;
    private String locationName;
    private List<MapItem> levels;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public List<MapItem> getLevels() {
        return levels;
    }

    /** The answer of the map locations call. */
    public static class MapsList extends ArrayList<MapsLocation> {
    }
}
