package com.alnovex.mapsmanager.model;

import java.util.ArrayList;

/**
 * Listener of EmkitMapsMaster.getPoiListForLocation: the POIs of every level of a map location.
 */
public interface GetPoiListForLocationNotifier {
    void onPoiListSuccess(ArrayList<MapPoi> poiList);

    void onPoiListFailure();
}
