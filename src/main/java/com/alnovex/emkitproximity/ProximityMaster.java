/*
 * Keeps the user's current places as a JSON list in the "emkit_proximity" preferences, the same
 * file where ProximityController stores its receivers. init starts EmkitGeoFenceMonitorService.
 * Each later transition calls updateSightedPlaces, which reads the list, applies the entered or
 * left places, writes it back and tells the static listener. Because the list lives in preferences
 * rather than in the instance, it survives the process ending between transitions.
 */
package com.alnovex.emkitproximity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnovex.emkitproximity.holder.EmkitSightedPlaces;
import com.alnovex.emkitproximity.holder.EmkitUserPlacesUpdatedNotifer;
import com.alnovex.initv2.model.EmkitUserPlacesData;
import com.alnovex.initv2.model.UserCurrentPlaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the places where the user is (the geofences entered and not yet left), in the preferences
 * so that a transition handled in a new process sees them, and tells the app's listener of each
 * change.
 */
public class ProximityMaster {

    private static final String PREFS = "emkit_proximity";
    private static final String SIGHTED = "sighted_places";
    private static ProximityMaster instance;
    /**
     * Static, so the listener the app set serves every caller; setting null stops the
     * notifications.
     */
    private static EmkitUserPlacesUpdatedNotifer placeUpdateNotifier;
    private final Context context;

    public static ProximityMaster getInstance(Context context) {
        if (instance == null) {
            // Keeping only the application context stops the singleton from holding on to an
            // activity.
            instance = new ProximityMaster(context.getApplicationContext());
        }
        return instance;
    }

    private ProximityMaster(Context context) {
        this.context = context;
    }

    /**
     * Starts the geofence monitoring.
     */
    public void init() {
        context.startService(new Intent(context, EmkitGeoFenceMonitorService.class));
    }

    public ArrayList<EmkitSightedPlaces> getSightedPlaces() {
        // Gson gives null for an empty or "null" string, so the result falls back to an empty
        // list; malformed JSON throws instead.
        ArrayList<EmkitSightedPlaces> places = new Gson().fromJson(getSightedList(),
                new TypeToken<ArrayList<EmkitSightedPlaces>>() {}.getType());
        return places != null ? places : new ArrayList<EmkitSightedPlaces>();
    }

    /**
     * The sighted places as JSON.
     */
    public String getSightedList() {
        // The "[]" default makes a fresh install read as no places.
        return preferences().getString(SIGHTED, "[]");
    }

    public void setEmkitUserPlacesUpdatedNotifer(EmkitUserPlacesUpdatedNotifer notifer) {
        placeUpdateNotifier = notifer;
    }

    public static EmkitUserPlacesUpdatedNotifer getPlaceUpdateNotifier() {
        return placeUpdateNotifier;
    }

    /**
     * Adds the places entered, or removes the places left, and tells the app's listener.
     */
    EmkitUserPlacesData updateSightedPlaces(boolean entered, List<EmkitSightedPlaces> changed) {
        ArrayList<EmkitSightedPlaces> places = getSightedPlaces();
        for (EmkitSightedPlaces place : changed) {
            // Counting down lets remove(i) run without skipping the element that shifts into slot
            // i, so every stored copy of the id goes. Example: with [A, B] stored, entering [B, C]
            // removes B and adds it back, then adds C, giving [A, B, C]; leaving [A] then gives
            // [B, C].
            for (int i = places.size() - 1; i >= 0; i--) {
                if (place.getPlace_id().equals(places.get(i).getPlace_id())) {
                    places.remove(i);
                }
            }
            // An entered place goes to the end, so re-entering a place moves it last and never
            // duplicates it; leaving a place that was not stored changes nothing.
            if (entered) {
                places.add(place);
            }
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next getSightedPlaces already sees this list.
        preferences().edit().putString(SIGHTED, new Gson().toJson(places)).apply();

        ArrayList<UserCurrentPlaces> current = new ArrayList<>();
        for (EmkitSightedPlaces place : places) {
            UserCurrentPlaces u = new UserCurrentPlaces();
            u.setPlaceId(place.getPlace_id());
            u.setPlaceName(place.getPlace_name());
            current.add(u);
        }
        EmkitUserPlacesData data = new EmkitUserPlacesData();
        data.setUserCurrentPlaces(current);
        // The listener hears the full current set, not only the change, and it is called on the
        // thread handling the transition.
        if (placeUpdateNotifier != null) {
            placeUpdateNotifier.oneMkitUserPlacesUpdated(data);
        }
        return data;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
