/*
 * Wraps one Retrofit interface for the maps and find-friend endpoints. Each public method builds
 * its call, enqueues it and routes the answer through an Answer subclass to the matching
 * notifier's success or failure method. Retrofit runs every call off the calling thread and, on
 * Android, delivers the callback on the main thread. Only 2xx answers with a body count as
 * success; HTTP errors, empty bodies and transport failures are logged and reach failure alike.
 * The friend-list calls add the current Facebook profile id themselves, while invitations and
 * location requests take their ids from the caller.
 */
package com.alnovex.mapsmanager.utils;

import android.content.Context;

import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.holder.FriendsList;
import com.alnovex.mapsmanager.holder.MapPlacesList;
import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.holder.MapsLocation;
import com.alnovex.mapsmanager.model.EmkitFindFriends;
import com.alnovex.mapsmanager.model.EmkitInviteFriends;
import com.alnovex.mapsmanager.model.MapCategory;
import com.alnovex.mapsmanager.notifier.AcceptLocationInvitationNotifier;
import com.alnovex.mapsmanager.notifier.EmkitFriendsInviteNotifier;
import com.alnovex.mapsmanager.notifier.EmkitRequestFriendListNotifier;
import com.alnovex.mapsmanager.notifier.FriendsListNotifier;
import com.alnovex.mapsmanager.notifier.MapBasedCategoryNotifier;
import com.alnovex.mapsmanager.notifier.MapDetailsNotifier;
import com.alnovex.mapsmanager.notifier.MapLocationsNotifier;
import com.alnovex.mapsmanager.notifier.MapPlacesNotifier;
import com.alnovex.mapsmanager.notifier.MultipleMapsNotifier;
import com.alnovex.mapsmanager.notifier.NavigationDataNotifier;
import com.alnovex.mapsmanager.notifier.RequestLocationNotifier;
import com.facebook.Profile;
import com.lanmefen.utils.logs.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The maps server's calls (maps, levels, categories, navigation data, places) and the
 * find-a-friend calls, on the domain of the setting vz_domain_maps. The SDK user's calls carry the
 * current Facebook profile id, which the friends are known by.
 */
public class MapAPIService {

    private static final String TAG = "MapAPIService";

    interface MapApi {
        @GET("maps/v2/categories/{locationId}")
        Call<ArrayList<MapCategory>> getMapSpecificCategories(@Path("locationId") String locationId);

        @GET("maps/v2/{emkitAPIKey}/{locationId}")
        Call<Maps> getNewMap(@Path("emkitAPIKey") String emkitAPIKey, @Path("locationId") String locationId);

        @GET("maps/{emkitAPIKey}/{locationId}")
        Call<Maps> getMap(@Path("emkitAPIKey") String emkitAPIKey, @Path("locationId") String locationId);

        @GET("maps/navigation/{locationId}")
        Call<String> getNavigationData(@Path("locationId") String locationId);

        @GET("maps/{emkitAPIKey}/locations")
        Call<MapsLocation.MapsList> getMapLocations(@Path("emkitAPIKey") String emkitAPIKey, @Query("showHidden") String showHidden);

        @GET("maps/multiple")
        Call<ArrayList<Maps>> getMultipleMaps(@Query("locationIds") String locationIds);

        @POST("maps/places")
        Call<ArrayList<MapPlacesList>> getMapPlaces(@Body RequestBody userCurrentPlaces);

        @GET("findfriend/{userId}/friends")
        Call<ArrayList<FriendsList>> getFriendList(@Path("userId") String userId, @Query("fbprofileId") String fbProfileId);

        @GET("findfriend/{userId}/requestlist")
        Call<ArrayList<EmkitFindFriends>> getRequestFriendList(@Path("userId") String userId, @Query("fbprofileId") String fbProfileId);

        @GET("findfriend/invitations/{fbprofileId}")
        Call<ArrayList<EmkitInviteFriends>> getInvitations(@Path("fbprofileId") String fbProfileId);

        @POST("findfriend/invitation")
        Call<ResponseBody> acceptLocationInvitation(@Body HashMap<String, Object> requestData);

        @POST("findfriend/request")
        Call<ResponseBody> requestLocation(@Body HashMap<String, Object> requestData);
    }

    /**
     * The proxy through which every public method makes its call; it is created in the constructor
     * and never replaced.
     */
    private final MapApi api;

    public MapAPIService(Context context) {
        // Retrofit requires the base URL to end in a slash, hence the appended one. Converters are
        // tried in order: the scalars factory turns the navigation data into a plain String, and
        // Gson handles the lists, the Maps objects and the HashMap request bodies, which scalars
        // does not accept.
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.vz_domain_maps) + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(MapApi.class);
    }

    /** Hands the body of a successful answer on, else reports the failure. */
    private abstract static class Answer<T> implements Callback<T> {
        abstract void success(T body);

        abstract void failure();

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A 2xx answer with no body, such as the null body Retrofit gives for 204, also counts
            // as failure, so a notifier never receives null in success.
            if (response.isSuccessful() && response.body() != null) {
                success(response.body());
            } else {
                Logger.e(TAG, call.request().url() + " answered " + response.code());
                failure();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Reached on transport errors and on a body Gson could not convert; the URL and the
            // exception are logged before the notifier hears of it.
            Logger.e(TAG, call.request().url() + " failed: " + t);
            failure();
        }
    }

    /**
     * Null when no Facebook profile is signed in; Retrofit then leaves the fbprofileId query
     * parameter out of the URL.
     */
    private static String facebookProfileId() {
        Profile profile = Profile.getCurrentProfile();
        return profile == null ? null : profile.getId();
    }

    public void getMapSpecificCategories(String locationId, final MapBasedCategoryNotifier notifier) {
        api.getMapSpecificCategories(locationId).enqueue(new Answer<ArrayList<MapCategory>>() {
            void success(ArrayList<MapCategory> body) { notifier.onMapBasedCategorySuccess(body); }
            void failure() { notifier.onMapBasedCategoryFailure(); }
        });
    }

    public void getNewMap(String emkitAPIKey, String locationId, final MapDetailsNotifier notifier) {
        // Differs from getMap only in the versioned path; both hand their Maps answer to the same
        // MapDetailsNotifier methods through mapAnswer.
        api.getNewMap(emkitAPIKey, locationId).enqueue(mapAnswer(notifier));
    }

    public void getMap(String emkitAPIKey, String locationId, final MapDetailsNotifier notifier) {
        api.getMap(emkitAPIKey, locationId).enqueue(mapAnswer(notifier));
    }

    /**
     * One Answer shape serves both map calls, so both report through mapDetailsSuccess and
     * mapDetailsFailure.
     */
    private static Answer<Maps> mapAnswer(final MapDetailsNotifier notifier) {
        return new Answer<Maps>() {
            void success(Maps body) { notifier.mapDetailsSuccess(body); }
            void failure() { notifier.mapDetailsFailure(); }
        };
    }

    public void getNavigationData(String locationId, final NavigationDataNotifier notifier) {
        api.getNavigationData(locationId).enqueue(new Answer<String>() {
            void success(String body) { notifier.navigationDataSuccess(body); }
            void failure() { notifier.navigationDataFailure(); }
        });
    }

    public void getMapLocations(String emkitAPIKey, String showHidden, final MapLocationsNotifier notifier) {
        // showHidden is sent in the query as given; a null value leaves the parameter out.
        api.getMapLocations(emkitAPIKey, showHidden).enqueue(new Answer<MapsLocation.MapsList>() {
            void success(MapsLocation.MapsList body) { notifier.onSuccess(body); }
            void failure() { notifier.onFailure(); }
        });
    }

    /** locationIds: the ids joined by commas. */
    public void getMultipleMaps(String locationIds, final MultipleMapsNotifier notifier) {
        // For ids 12, 15 and 20 the caller passes "12,15,20", which is sent as the single
        // locationIds query value.
        api.getMultipleMaps(locationIds).enqueue(new Answer<ArrayList<Maps>>() {
            void success(ArrayList<Maps> body) { notifier.multipleMapDetailsSuccess(body); }
            void failure() { notifier.multipleMapDetailsFailure(); }
        });
    }

    /** json: a UserCurrentPlaces as JSON. */
    public void getMapPlaces(String json, final MapPlacesNotifier notifier) {
        // The JSON string is sent as the body as it stands, because a RequestBody bypasses the
        // converters; the caller owns its shape.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        api.getMapPlaces(body).enqueue(new Answer<ArrayList<MapPlacesList>>() {
            void success(ArrayList<MapPlacesList> body) { notifier.mapPlacesSuccess(body); }
            void failure() { notifier.mapPlacesFailure(); }
        });
    }

    public void getFriendListData(String userId, final FriendsListNotifier notifier) {
        // The user id goes in the path. The current Facebook profile id is read at call time, not
        // when the service was built.
        api.getFriendList(userId, facebookProfileId()).enqueue(new Answer<ArrayList<FriendsList>>() {
            void success(ArrayList<FriendsList> body) { notifier.onFriendsListSuccess(body); }
            void failure() { notifier.onFriendsListFailure(); }
        });
    }

    public void getInviteFriendListDetails(String fbProfileId, final EmkitFriendsInviteNotifier notifier) {
        // Unlike the friend lists, this takes the profile id from the caller rather than from the
        // current Facebook profile.
        api.getInvitations(fbProfileId).enqueue(new Answer<ArrayList<EmkitInviteFriends>>() {
            void success(ArrayList<EmkitInviteFriends> body) { notifier.onEmkitFriendsInviteSuccess(body); }
            void failure() { notifier.onEmkitFriendsInviteFailure(); }
        });
    }

    /** requestData: fbprofileId (the user), fbuserId (the friend who invited), status accept or dismiss. */
    public void acceptLocationInvitation(HashMap<String, Object> requestData, final AcceptLocationInvitationNotifier notifier) {
        api.acceptLocationInvitation(requestData).enqueue(new Answer<ResponseBody>() {
            // The answer's content is not read; only whether the call succeeded reaches the
            // notifier.
            void success(ResponseBody body) { notifier.onAcceptLocationInvitationSuccess(); }
            void failure() { notifier.onAcceptLocationInvitationFailure(); }
        });
    }

    public void getRequestFriendList(String userId, final EmkitRequestFriendListNotifier notifier) {
        api.getRequestFriendList(userId, facebookProfileId()).enqueue(new Answer<ArrayList<EmkitFindFriends>>() {
            void success(ArrayList<EmkitFindFriends> body) { notifier.onRequestFriendsListSuccess(body); }
            void failure() { notifier.onRequestFriendsListFailure(); }
        });
    }

    /** requestData: fbprofileId (the user), fbuserId (the friend asked), status "request". */
    public void requestLocation(HashMap<String, Object> requestData, final RequestLocationNotifier notifier) {
        api.requestLocation(requestData).enqueue(new Answer<ResponseBody>() {
            // As with acceptLocationInvitation, the body is dropped and the notifier gets no data.
            void success(ResponseBody body) { notifier.onRequestLocationSuccess(); }
            void failure() { notifier.onRequestLocationFailure(); }
        });
    }
}
