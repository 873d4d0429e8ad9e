/*
 * Sends proximity requests through ApiClient's Retrofit client and reports their outcome
 * asynchronously. getProximityReceivers reads the receivers address from the init config and
 * stores the raw answer under "receivers" in the "emkit_proximity" preferences it shares with
 * ProximityMaster. It then reports success or failure to an EmkitReceiverNotifier.
 * updateUserPlaces posts the places that ProximityMaster computed, together with the user id, and
 * only logs the reply.
 */
package com.alnovex.emkitproximity.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.emkitproximity.notifier.EmkitReceiverNotifier;
import com.alnovex.emkitproximity.retrofit.ApiClient;
import com.alnovex.initv2.core.InitConfig;
import com.alnovex.initv2.model.EmkitUserPlacesData;
import com.emcards.emkit.geo.R;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.lanmefen.utils.logs.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Talks to the proximity servers: the receivers (beacons) at the beaconsURL of the app's config,
 * and the user's current places on the Cards server.
 */
public class ProximityController {

    private static final String TAG = "ProximityController";
    private static ProximityController instance;
    private final Context context;

    /**
     * Retrofit builds an implementation of this interface from its annotations on each create
     * call.
     */
    interface ProximityApi {
        @GET
        Call<String> getReceivers(@Url String url);

        /**
         * A relative path resolved against ApiClient's base URL; the API key from the resources
         * fills the path segment.
         */
        @POST("eMcard_V21/geofences/{emkitAPIKey}/userPlaces")
        Call<String> updateUserPlaces(@Path("emkitAPIKey") String emkitAPIKey, @Body String body);
    }

    public static ProximityController getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityController(context.getApplicationContext());
        }
        return instance;
    }

    private ProximityController(Context context) {
        this.context = context;
    }

    /**
     * Stores the receivers as the server lists them; without the app's config (init has not run)
     * there is no address, and the notifier hears onError.
     */
    public void getProximityReceivers(final EmkitReceiverNotifier notifier) {
        String url = InitConfig.buildInitCore(context).getBeaconsURL();
        // An empty address counts as missing, so onError comes before any request is made.
        if (url == null || url.isEmpty()) {
            notifier.onError();
            return;
        }
        // On Android, Retrofit delivers these callbacks on the main thread once the request
        // finishes.
        ApiClient.getClient().create(ProximityApi.class).getReceivers(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx status, like a network failure, gives onError and leaves the stored
                // receivers as they were.
                if (response.isSuccessful()) {
                    // The body is stored just as the server sent it; a null body makes putString
                    // remove the stored value.
                    preferences().edit().putString("receivers", response.body()).apply();
                    notifier.onSuccess();
                } else {
                    notifier.onError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                notifier.onError();
            }
        });
    }

    /**
     * Sends the user's current places; the answer is only logged.
     */
    public void updateUserPlaces(String userId, EmkitUserPlacesData placesData) {
        JsonObject body = new JsonObject();
        body.addProperty("vzUserId", userId);
        // toJsonTree turns the places list into a JSON array inside the body, giving {"vzUserId":
        // ..., "userCurrentPlaces": [...]}.
        body.add("userCurrentPlaces", new Gson().toJsonTree(placesData.getUserCurrentPlaces()));
        ApiClient.getClient().create(ProximityApi.class)
                .updateUserPlaces(context.getString(R.string.emkitAPIKey), body.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Error statuses land here too; only the logged code tells them apart from
                        // success.
                        Logger.i(TAG, "User places sent: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.e(TAG, "User places not sent: " + t);
                    }
                });
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("emkit_proximity", Context.MODE_PRIVATE);
    }
}
