/*
 * Fetches the app's geofence list from the Cards server and passes it to an
 * EmkitGeofenceDataInterface. The constructor builds a NetworkManager client for the nested GeoApi
 * interface, with the base URL taken from EndPoints for the CARDS module. getGeofenceList queues
 * one request for a key and sends a response to the notifier's onSuccess and a failure to its
 * onFailure.
 */
package com.emcards.emkit.geo.utils;

import android.content.Context;

import com.emcards.emkit.geo.holder.EmkitGeoFence;
import com.emcards.emkit.geo.interfaces.EmkitGeofenceDataInterface;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.NetworkListener;
import com.lanmefen.utils.network.NetworkManager;
import com.lanmefen.utils.network.NetworkRequest;
import com.lanmefen.utils.network.NetworkResponse;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import java.util.ArrayList;

import okhttp3.Request;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The geofence calls of the Cards server.
 */
public class EmkitGeoApiService {

    private static final String TAG = "EmkitGeoApiService";

    interface GeoApi {
        /**
         * The key fills the {emkitAPIKey} path segment, so each key is fetched from its own URL.
         */
        @GET("eMcard_V21/geofences/{emkitAPIKey}")
        NetworkRequest<ArrayList<EmkitGeoFence>> getGeofenceList(@Path("emkitAPIKey") String emkitAPIKey);
    }

    private final GeoApi api;

    public EmkitGeoApiService(Context context) {
        NetworkManager manager = new NetworkManager(GeoApi.class, "EmkitGeo/1.0");
        // The trailing slash makes the relative path in GeoApi's @GET come after the domain.
        manager.setBaseUrl(EndPoints.getDomainFor(VzModuleType.CARDS) + "/");
        // The cast holds only because the manager was built for GeoApi.class on the line above;
        // the two must change together.
        api = (GeoApi) manager.getClient();
    }

    /**
     * An empty list is a success; the notifier hears of it as of any other.
     */
    public void getGeofenceList(String emkitAPIKey, final EmkitGeofenceDataInterface notifier) {
        api.getGeofenceList(emkitAPIKey).enqueue(new NetworkListener<ArrayList<EmkitGeoFence>>() {
            @Override
            public void onResponse(Request request, NetworkResponse<ArrayList<EmkitGeoFence>> response) {
                // A missing body is turned into an empty list, so onSuccess is never given null
                // and callers need no null check.
                ArrayList<EmkitGeoFence> list = response.body();
                notifier.onSuccess(list != null ? list : new ArrayList<EmkitGeoFence>());
            }

            @Override
            public void onFailure(Request request, Throwable error) {
                // The error is only logged; the notifier learns that the call failed, not why.
                Logger.e(TAG, "Geofence list failed: " + error);
                notifier.onFailure();
            }
        });
    }
}
