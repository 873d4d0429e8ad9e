package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.holder.MapPlacesList;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: The map places of the user's current places.
 */
public interface MapPlacesNotifier {
    void mapPlacesSuccess(ArrayList<MapPlacesList> response);

    void mapPlacesFailure();
}
