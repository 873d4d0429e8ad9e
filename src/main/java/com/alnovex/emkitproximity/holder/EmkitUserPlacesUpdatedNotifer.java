package com.alnovex.emkitproximity.holder;

import com.alnovex.initv2.model.EmkitUserPlacesData;

/**
 * The app's listener for the places where the user is, told on every geofence transition.
 */
public interface EmkitUserPlacesUpdatedNotifer {

    void oneMkitUserPlacesUpdated(EmkitUserPlacesData emkitUserPlacesData);
}
