/*
 * Handles each geofence transition that Play services delivers. Only enter and exit events are
 * kept, and the triggering geofences become sighted places, each named from the fetched geofence
 * list. ProximityMaster folds these places into the stored current places. The resulting places
 * then go, in this order, to EmkitGeoMaster's static notifier as JSON, to ProximityController for
 * the Cards server, and, with the transition and the triggering location, to the sightings
 * endpoint through InitGeneralAPIService.
 */
package com.alnovex.emkitproximity;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.alnovex.emkitproximity.holder.EmkitSightedPlaces;
import com.alnovex.emkitproximity.manager.ProximityController;
import com.alnovex.initv2.holder.EmkitSightingsNotifier;
import com.alnovex.initv2.model.EmkitUserPlacesData;
import com.alnovex.initv2.retrofit.InitGeneralAPIService;
import com.alnovex.initv2.utility.InitV2Utility;
import com.emcards.emkit.geo.EmkitGeofenceMaster;
import com.emcards.emkit.geo.holder.EmkitGeoFence;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmefen.utils.logs.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the geofence transitions that Play services sends to EmkitGeoMaster's PendingIntent:
 * updates the places where the user is (ProximityMaster, which tells the app), tells
 * EmkitGeoMaster's notifier, and sends the places and the sightings to the servers.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceTransitions";

    /**
     * IntentService needs a public no-argument constructor so the system can create it; the name
     * passed up names its worker thread, on which onHandleIntent runs.
     */
    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // fromIntent gives null for an intent that carries no geofencing data, so a null event and
        // an error code both end the handling before any stored place changes.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError()) {
            Logger.e(TAG, "Geofencing error: " + (event == null ? "no event" : event.getErrorCode()));
            return;
        }
        int transition = event.getGeofenceTransition();
        // Dwell transitions and any other code stop here, so only enter and exit ever reach the
        // stored places.
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }
        List<EmkitSightedPlaces> changed = new ArrayList<>();
        // One event can name several geofences; each becomes a sighted place, and all of them
        // share the one transition.
        for (Geofence fence : event.getTriggeringGeofences()) {
            changed.add(new EmkitSightedPlaces(fence.getRequestId(), placeName(fence.getRequestId())));
        }
        boolean entered = transition == Geofence.GEOFENCE_TRANSITION_ENTER;
        // updateSightedPlaces saves the new set and tells the app's listener before it returns, so
        // the steps below work on places that are already saved.
        EmkitUserPlacesData data = ProximityMaster.getInstance(this).updateSightedPlaces(entered, changed);
        // The notifier is static and may be unset, in which case this step is skipped; it gets the
        // whole current list, not just the change.
        if (EmkitGeoMaster.userPlacesNotifier != null) {
            EmkitGeoMaster.userPlacesNotifier.emkitUserPlacesUpdated(new Gson().toJson(data.getUserCurrentPlaces()));
        }

        String userId = InitV2Utility.getInstance(this).getEmp2UserId();
        ProximityController.getInstance(this).updateUserPlaces(userId, data);
        // Neither server call changes the stored places: the places update and the sightings
        // outcome are only logged, success or failure.
        new InitGeneralAPIService(this).submitSightings(sightings(userId, entered, changed, event.getTriggeringLocation()),
                new EmkitSightingsNotifier() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.i(TAG, "Sightings: " + response);
                    }

                    @Override
                    public void onFailure() {
                        Logger.e(TAG, "Sightings not sent");
                    }
                });
    }

    /** The place name of a geofence, from the list EmkitGeoMaster fetched; else its id. */
    private String placeName(String geofenceId) {
        ArrayList<EmkitGeoFence> list = EmkitGeofenceMaster.getInstance(this).getGeofenceList();
        if (list != null) {
            for (EmkitGeoFence fence : list) {
                // Both the id must match and the name must be set, so a matching fence with a null
                // name is passed over just like a missing list.
                if (geofenceId.equals(fence.getGeofenceId()) && fence.getName() != null) {
                    return fence.getName();
                }
            }
        }
        return geofenceId;
    }

    /**
     * Builds the sightings body: one object per place under "sightings", all with the same
     * transition, so entering g1 and g2 together gives two entries marked "enter".
     */
    private static String sightings(String userId, boolean entered, List<EmkitSightedPlaces> places, Location location) {
        JsonObject body = new JsonObject();
        body.addProperty("vzUserId", userId);
        JsonArray list = new JsonArray();
        for (EmkitSightedPlaces place : places) {
            JsonObject sighting = new JsonObject();
            sighting.addProperty("placeId", place.getPlace_id());
            sighting.addProperty("placeName", place.getPlace_name());
            sighting.addProperty("transition", entered ? "enter" : "exit");
            // Each entry takes the time of this handling, not the time Play services detected the
            // transition.
            sighting.addProperty("time", System.currentTimeMillis());
            // Without a triggering location the entries carry no coordinates at all, rather than
            // zeros.
            if (location != null) {
                sighting.addProperty("latitude", location.getLatitude());
                sighting.addProperty("longitude", location.getLongitude());
            }
            list.add(sighting);
        }
        body.add("sightings", list);
        return body.toString();
    }
}
