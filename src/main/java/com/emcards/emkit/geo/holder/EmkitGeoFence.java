package com.emcards.emkit.geo.holder;

/**
 * One geofence of the app, as the geofence server lists it. The numbers come as strings: callers
 * parse them, and a missing or "0" radius means the default of 100 metres.
 */
public class EmkitGeoFence {
    private String geofenceId;
    private String name;
    private String latitude;
    private String longitude;
    private String radius;

    public String getGeofenceId() {
        return geofenceId;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }
}
