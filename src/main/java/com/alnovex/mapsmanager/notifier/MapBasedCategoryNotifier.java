package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.model.MapCategory;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: The categories of a map location.
 */
public interface MapBasedCategoryNotifier {
    void onMapBasedCategorySuccess(ArrayList<MapCategory> categories);

    void onMapBasedCategoryFailure();
}
