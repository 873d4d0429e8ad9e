package com.emcards.emkit.geo.interfaces;

import com.emcards.emkit.geo.holder.EmkitGeoFence;

import java.util.ArrayList;

/**
 * Gets the app's geofences from EmkitGeoApiService.
 */
public interface EmkitGeofenceDataInterface {

    void onSuccess(ArrayList<EmkitGeoFence> geoFences);

    void onFailure();
}
