package com.emcards.emkit.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.emcards.emkit.geo.holder.EmkitGeoFence;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the last geofence list fetched, in memory and in the preferences, so that a transition
 * handled in a new process still finds each geofence's place.
 */
public class EmkitGeofenceMaster {

    private static final String PREFS = "emkit_geo";
    private static final String LIST = "geofence_list";
    private static EmkitGeofenceMaster instance;
    private final SharedPreferences preferences;
    private ArrayList<EmkitGeoFence> geofenceList;

    public static EmkitGeofenceMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitGeofenceMaster(context.getApplicationContext());
        }
        return instance;
    }

    private EmkitGeofenceMaster(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null until a list was stored.
     */
    public ArrayList<EmkitGeoFence> getGeofenceList() {
        if (geofenceList == null) {
            String json = preferences.getString(LIST, null);
            if (json != null) {
                geofenceList = new Gson().fromJson(json, new TypeToken<ArrayList<EmkitGeoFence>>() {}.getType());
            }
        }
        return geofenceList;
    }

    public void setGeofenceList(ArrayList<EmkitGeoFence> list) {
        geofenceList = list;
        preferences.edit().putString(LIST, new Gson().toJson(list)).apply();
    }
}
