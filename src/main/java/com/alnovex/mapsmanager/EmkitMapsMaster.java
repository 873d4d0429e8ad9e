/*
 * Loads a map location through MapAPIService and passes it on to callers. fetchMap is the shared
 * path: it records the location id and the loaded Maps in EmkitMapUtility's static fields, focuses
 * a POI through MapsCoordinator when the type asks for one, and lets EmkitMapUtility.mapProcess
 * report back through the notifier it is given. getMap wraps that notifier to choose between the
 * legacy outdoor activity and a VzMapFragment. getPoiListForLocation loads the same map but only
 * flattens its POIs. The single instance holds the application context, so activities are started
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package com.alnovex.mapsmanager;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.holder.EmkitMapOrderNotifier;
import com.alnovex.mapsmanager.activity.OpenOutDoorMapActivity;
import com.alnovex.mapsmanager.activity.OpenPgaMapActivity;
import com.alnovex.mapsmanager.fragments.VzMapFragment;
import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.model.GetPoiListForLocationNotifier;
import com.alnovex.mapsmanager.model.MapItem;
import com.alnovex.mapsmanager.model.MapPoi;
import com.alnovex.mapsmanager.notifier.MapDetailsNotifier;
import com.alnovex.mapsmanager.utils.EmkitMapUtility;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.alnovex.mapsmanager.utils.MapsCoordinator;
import com.alnovex.mapsmanager.utils.VzMapsConfig;

import java.util.ArrayList;

/**
 * The maps module's entry for EmkitMaster: the venue map for map links, the event map and the
 * POIs of a location.
 */
public class EmkitMapsMaster {

    private static EmkitMapsMaster instance;
    private final Context context;

    private EmkitMapsMaster(Context context) {
        // Keeping the application context rather than the caller's lets the long-lived singleton
        // outlive whichever activity first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on any
     * later call is not used.
     */
    public static synchronized EmkitMapsMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitMapsMaster(context);
        }
        return instance;
    }

    /**
     * Fetches the location's map, prefetches its level images (EmkitMapUtility.mapProcess) and
     * then hands the link on with the map fragment; with legacy maps (VzMapsConfig) it opens the
     * legacy outdoor map and hands the link on alone. A type "poi/{id}" focuses that POI on its
     * level.
     */
    public void getMap(final EmkitDeeplinkNotifier notifier, final String link, final String type, final int locationId) {
        fetchMap(link, type, locationId, new EmkitDeeplinkNotifier() {
            @Override
            public void onSuccess(String deepLink, Fragment fragment) {
                // The fragment that mapProcess reports is not handed on in either branch: the
                // legacy path opens an activity and passes null, and the other path builds a new
                // VzMapFragment for the location.
                if (VzMapsConfig.useLegacyMaps()) {
                    Intent intent = new Intent(context, OpenOutDoorMapActivity.class);
                    intent.putExtra("locationId", String.valueOf(locationId));
                    // Needed because the context is the application context; starting an activity
                    // from a non-activity context without this flag throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    notifier.onSuccess(deepLink, null);
                } else {
                    notifier.onSuccess(deepLink, VzMapFragment.newInstance(String.valueOf(locationId)));
                }
            }

            @Override
            public void onFailure(EmkitErrorCode errorCode) {
                notifier.onFailure(errorCode);
            }
        });
    }

    /**
     * The ordering map: the location's map and level images are fetched ahead of the order.
     */
    public void getMapForOrdering(EmkitMapOrderNotifier notifier, String link, String type, int locationId) {
        fetchMap(link, type, locationId, new EmkitDeeplinkNotifier() {
            @Override
            public void onSuccess(String deepLink, Fragment fragment) {
            }

            @Override
            public void onFailure(EmkitErrorCode errorCode) {
            }
        });
    }

    private void fetchMap(final String link, final String type, final int locationId, final EmkitDeeplinkNotifier notifier) {
        // Set before the request, so it changes even when the fetch then fails.
        EmkitMapUtility.locationId = locationId;
        new MapAPIService(context).getNewMap(context.getString(R.string.emkitAPIKey), String.valueOf(locationId), new MapDetailsNotifier() {
            @Override
            public void mapDetailsSuccess(Maps maps) {
                EmkitMapUtility.maps = maps;
                // Only a type starting with "poi/" focuses a POI: "poi/42" yields the id "42",
                // while null or any other type skips focusing.
                if (type != null && type.startsWith("poi/")) {
                    // Runs before mapProcess, so the coordinator already holds the data, level and
                    // focused POI when the notifier is reached.
                    focusPoi(maps, type.substring("poi/".length()));
                }
                new EmkitMapUtility().mapProcess(maps.getMaps(), context, link, notifier);
            }

            @Override
            public void mapDetailsFailure() {
                // Every failure of the map call is reported as SERVER_ERROR.
                notifier.onFailure(EmkitErrorCode.SERVER_ERROR);
            }
        });
    }

    /**
     * Searches the levels in order and stops at the first POI whose id matches, so a POI listed on
     * two levels is focused on the first one; with no match the coordinator is left as it was.
     */
    private static void focusPoi(Maps maps, String poiId) {
        if (maps.getMaps() == null) {
            return;
        }
        for (MapItem level : maps.getMaps()) {
            for (MapPoi poi : level.getPoiList()) {
                if (poiId.equals(poi.getPoiId())) {
                    MapsCoordinator.INSTANCE.setData(maps);
                    MapsCoordinator.INSTANCE.setCurrentLevelId(level.getLevelId());
                    MapsCoordinator.INSTANCE.setFocusOn(poi);
                    return;
                }
            }
        }
    }

    /** Opens the event map of the event with this external id. */
    public void openOutdoorMap(String externalEventId) {
        Intent intent = new Intent(context, OpenPgaMapActivity.class);
        intent.putExtra("emExternalEventID", externalEventId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The POIs of every level of the location. */
    public void getPoiListForLocation(String locationId, final GetPoiListForLocationNotifier notifier) {
        new MapAPIService(context).getNewMap(context.getString(R.string.emkitAPIKey), locationId, new MapDetailsNotifier() {
            @Override
            public void mapDetailsSuccess(Maps maps) {
                // POIs of all levels are concatenated in level order with duplicates kept; a
                // location with no levels still succeeds, with an empty list.
                ArrayList<MapPoi> pois = new ArrayList<>();
                if (maps.getMaps() != null) {
                    for (MapItem level : maps.getMaps()) {
                        pois.addAll(level.getPoiList());
                    }
                }
                notifier.onPoiListSuccess(pois);
            }

            @Override
            public void mapDetailsFailure() {
                notifier.onPoiListFailure();
            }
        });
    }
}
