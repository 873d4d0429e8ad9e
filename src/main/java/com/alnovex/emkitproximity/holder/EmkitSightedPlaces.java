package com.alnovex.emkitproximity.holder;

/**
 * A place where the user is now: a geofence that the device entered and has not left.
 */
public class EmkitSightedPlaces {
    private String place_id;
    private String place_name;

    public EmkitSightedPlaces(String placeId, String placeName) {
        this.place_id = placeId;
        this.place_name = placeName;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getPlace_name() {
        return place_name;
    }
}
