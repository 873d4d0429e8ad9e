package com.lanmefen.pathsdk.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * An image laid over the outdoor map between two corners, such as a level's map image.
 */
public class Overlay {
    private final String id;
    private final String imageUrl;
    private final LatLng northEast;
    private final LatLng southWest;

    public Overlay(String id, String imageUrl, LatLng northEast, LatLng southWest) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.northEast = northEast;
        this.southWest = southWest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public LatLng getNorthEast() {
        return northEast;
    }

    public LatLng getSouthWest() {
        return southWest;
    }
}
