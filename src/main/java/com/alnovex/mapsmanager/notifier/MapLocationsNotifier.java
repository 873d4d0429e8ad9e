package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.holder.MapsLocation;

/**
 * Listener of MapAPIService: The app's map locations with their levels.
 */
public interface MapLocationsNotifier {
    void onSuccess(MapsLocation.MapsList locations);

    void onFailure();
}
