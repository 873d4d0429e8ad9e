/*
 * Keeps one shared instance per process that loads geofence definitions and registers them with
 * Google Play services location APIs. A run starts at init or startGeofenceAfterPermission and
 * goes to fetchAndCreateGeofences, which first removes geofences through any existing client. It
 * then takes the definitions from the EmkitGeofenceMaster cache, or from EmkitGeoApiService when
 * the cache is empty. initGeofenceLogic turns each definition into a Geofence in the static
 * mGeofenceList and connects a GoogleApiClient. Once the client connects, the location permission
 * is checked, a position is read and the list is sent to addGeofences; transitions go to
 * GeofenceTransitionsIntentService.
 */
package com.alnovex.emkitproximity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.emcards.emkit.geo.EmkitGeofenceMaster;
import com.emcards.emkit.geo.holder.EmkitGeoFence;
import com.emcards.emkit.geo.interfaces.EmkitGeofenceDataInterface;
import com.emcards.emkit.geo.utils.EmkitGeoApiService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.alnovex.emkitproximity.activity.EmkitGeoPermissionsActivity;
import com.alnovex.emkitproximity.manager.ProximityController;
import com.alnovex.emkitproximity.notifier.EmkitReceiverNotifier;
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier;
import com.alnovex.emkitproximity.utils.EmkitPermissionHelper;
import com.lanmefen.utils.logs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmkitGeoMaster implements LocationListener,
        ResultCallback<Status> {

    /**
     * Tag used by every log call in this class.
     */
    private static String TAG = EmkitGeoMaster.class.getSimpleName();
    LocationRequest mLocationRequest;
    /**
     * Fallback position, kept until getLastLocation or onLocationChanged supplies a real fix.
     */
    double currentLatitude = 40.7366401; //default latitude
    double currentLongitude = -74.1518059; //default longitude
    protected LocationManager locationManager;
    Boolean locationFound;
    protected LocationListener locationListener;
    public Context context;
    /**
     * Static, so each init call replaces the listener that later receives
     * emkitUserPlacesUpdateFailure.
     */
    public static EmkitUserPlacesNotifier userPlacesNotifier;
    protected static EmkitGeoMaster geofenceMaster;
    /**
     * Replaced with a new synchronized list on every initGeofenceLogic call, then filled by
     * createGeofences; getGeofencingRequest sends its current contents.
     */
    public static List<Geofence> mGeofenceList;
    private GoogleApiClient mGoogleApiClient;
    PendingIntent mGeofencePendingIntent;
    ArrayList<EmkitGeoFence> geofenceList = new ArrayList<>();

    EmkitGeoFenceMonitorService emkitGeoFenceMonitorService;

    /**
     * Lazy singleton without locking; the context from the first call is kept, and later callers'
     * contexts are ignored.
     */
    public static EmkitGeoMaster getInstance(Context con) {
        if (geofenceMaster == null) {
            geofenceMaster = new EmkitGeoMaster(con);
        }
        return geofenceMaster;
    }

    private EmkitGeoMaster(Context con) {
        this.context = con;
        Logger.i(TAG, "Master constructor");
    }

    /**
     * Both branches of the permission check start geofencing, so the call proceeds even without
     * location permission; the permission is checked again in onConnected before anything is
     * registered.
     */
    public void init(EmkitUserPlacesNotifier emkitUserPlacesNotifier) {
        Logger.i(TAG, "Master is initialized");
        userPlacesNotifier = emkitUserPlacesNotifier;
        if (!EmkitPermissionHelper.getInstance(context).verifyLocationPermission()) {
            startGeofenceAfterPermission();
        } else {
            startGeofenceAfterPermission();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity; the "from" and
     * "type" extras are read by EmkitGeoPermissionsActivity.
     */
    public void startPermissionActivity(String from, int permissionType) {
        Intent i = new Intent(context, EmkitGeoPermissionsActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", from);
        extras.putInt("type", permissionType);
        i.putExtras(extras);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Fetching runs right away and again when the receiver request finishes, whether it succeeds
     * or fails, so a single call leads to at least two fetch passes.
     */
    public void startGeofenceAfterPermission() {
        ProximityController.getInstance(context).getProximityReceivers(new EmkitReceiverNotifier() {
            @Override
            public void onSuccess() {
                fetchAndCreateGeofences(context);
            }

            @Override
            public void onError() {
                fetchAndCreateGeofences(context);
            }
        });
        fetchAndCreateGeofences(context);
        Logger.i(TAG, "Master is called after showing the permission");
    }

    /**
     * Each pass first removes and disconnects the previous client, so geofences from an earlier
     * pass are dropped before new ones are built.
     */
    public void fetchAndCreateGeofences(Context context1) {
        removeGeofences();
        Logger.i(TAG, "Starting to fetch and create geofences");
        // A non-empty cached list avoids a network request; null or empty falls through to the API
        // call.
        if (EmkitGeofenceMaster.getInstance(context1).getGeofenceList() != null && EmkitGeofenceMaster.getInstance(context1).getGeofenceList().size() != 0) {
            initGeofenceLogic(EmkitGeofenceMaster.getInstance(context1).getGeofenceList());
        } else {
            EmkitGeoApiService emkitGeoApiService = new EmkitGeoApiService(context1);
            // The API key comes from a string resource in the emkit geo library; on failure
            // nothing is built and nothing is reported.
            emkitGeoApiService.getGeofenceList(context1.getString(com.emcards.emkit.geo.R.string.emkitAPIKey), new EmkitGeofenceDataInterface() {
                @Override
                public void onSuccess(ArrayList<EmkitGeoFence> geoFences) {
                    initGeofenceLogic(geoFences);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Stores the list in the shared cache first, so the next fetch pass reuses it rather than
     * calling the API again.
     */
    private void initGeofenceLogic(ArrayList<EmkitGeoFence> geoFences) {
        EmkitGeofenceMaster.getInstance(context).setGeofenceList(geoFences);
        Logger.i(TAG, new Gson().toJson(geoFences));
        mGeofenceList = Collections.synchronizedList(new ArrayList<Geofence>());
        this.geofenceList = geoFences;
        // When Play services is unavailable, no client is built and no Geofence objects are
        // created, but the location request below is still assigned.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            initGoogleAPIClient();
            for (EmkitGeoFence entry : geoFences) {
                // Radius falls back to "100" when it is null, "" or "0"; for example "0" gives a
                // 100 m circle and "250" gives 250 m.
                createGeofences(entry.getGeofenceId(),Double.parseDouble(entry.getLatitude()),
                        Double.parseDouble(entry.getLongitude()),(entry.getRadius()!=null && !entry.getRadius().equals(""))&&!entry.getRadius().equals("0")?entry.getRadius():"100");
            }
        } else {
            Logger.e(TAG, "Your Device doesn't support Google Play Services.");
        }
        // onConnected reads this request when no last location exists; it asks for high-accuracy
        // updates every second.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000L)
                .setFastestInterval(1000L);
    }

    private void startGeofenceCheck() {
    }

    /**
     * Returns true only when the points are strictly closer than distance metres; any exception
     * yields false. For a 1000 m gap and distance 1000, the converted value is about 999.997, so
     * it returns true.
     */
    private boolean calculateLatLongDistance(double destLat, double destLong, double startLat, double startLong, int distance) {
        boolean proceed = false;
        try {
            double dist = distance(startLat, startLong, destLat, destLong);
            if (dist < distance) {
                proceed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proceed;
    }

    /**
     * distanceTo gives metres; multiplying by 0.000621371 and then by 1609.34 converts to miles
     * and back, so the result stays in metres (1000 m becomes about 999.997).
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        android.location.Location startPoint = new android.location.Location("start");
        startPoint.setLatitude(lat1);
        startPoint.setLongitude(lon1);

        android.location.Location endPoint = new android.location.Location("dest");
        endPoint.setLatitude(lat2);
        endPoint.setLongitude(lon2);
        double dist = startPoint.distanceTo(endPoint) * 0.000621371;
        return dist = dist * 1609.34;
    }

    /**
     * connect() is asynchronous; registration happens later, in connectionAddListener.onConnected.
     */
    public void initGoogleAPIClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionAddListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        mGoogleApiClient.connect();
    }
    private GoogleApiClient.ConnectionCallbacks connectionAddListener =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    Logger.i(TAG, "onConnected");
                    // If the current client is not connected yet, it is connected when idle, and
                    // this callback runs again for it.
                    if (!mGoogleApiClient.isConnected()) {
                        if (!mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }
                    } else {
                        // Without location permission, no location is read and no geofences are
                        // added; the notifier is told of the failure instead.
                        if (EmkitPermissionHelper.getInstance(context).verifyLocationPermission()) {
                            // When there is no cached fix, updates are requested and delivered to
                            // onLocationChanged on this instance; exceptions from either path are
                            // ignored so registration still goes ahead.
                            Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            try {
                                if (loc == null) {
                                    LocationServices.FusedLocationApi.requestLocationUpdates(
                                            mGoogleApiClient, mLocationRequest, EmkitGeoMaster.this);
                                } else {
                                    currentLatitude = loc.getLatitude();
                                    currentLongitude = loc.getLongitude();
                                    Logger.i(TAG, currentLatitude + " WORKS "
                                            + currentLongitude);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Sends everything currently in mGeofenceList with
                                // INITIAL_TRIGGER_ENTER, using the same PendingIntent that
                                // removeGeofences uses.
                                LocationServices.GeofencingApi.addGeofences(
                                        mGoogleApiClient,
                                        getGeofencingRequest(),
                                        getGeofencePendingIntent()
                                ).setResultCallback(new ResultCallback<Status>() {

                                    @Override
                                    public void onResult(Status status) {
                                        // On success, a Geofence is built again for each stored
                                        // entry, with the same radius fallback, and appended to
                                        // mGeofenceList.
                                        if (status.isSuccess()) {
                                            Logger.i(TAG, "Saving Geofence");
                                            for (EmkitGeoFence entry : geofenceList) {
                                                createGeofences(entry.getGeofenceId(),Double.parseDouble(entry.getLatitude()),
                                                        Double.parseDouble(entry.getLongitude()),(entry.getRadius()!=null && !entry.getRadius().equals(""))&&!entry.getRadius().equals("0")?entry.getRadius():"100");
                                            }
                                        } else {
                                            Logger.e(TAG,
                                                    "Registering geofence failed: " + status.getStatusMessage() + " : " +
                                                            status.getStatusCode());
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Covers exceptions thrown while building the request or calling
                                // addGeofences, for example a permission error; the notifier is
                                // null-checked here.
                                Logger.e(TAG, "Registering geofence failed: " + e.getMessage());
                                if (userPlacesNotifier != null) {
                                    userPlacesNotifier.emkitUserPlacesUpdateFailure();
                                }
                            }
                        } else {
                            userPlacesNotifier.emkitUserPlacesUpdateFailure();
                        }
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    // Only logged; nothing reconnects the client here.
                    Logger.e(TAG, "onConnectionSuspended");
                }

            };
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Logger.e(TAG, "onConnectionFailed");
        }
    };

    /**
     * The request id is the entry's geofence id, and enter and exit transitions are reported with
     * no expiry. A radius that Float.parseFloat rejects throws, is caught and logged, and that
     * entry is left out of the list.
     */
    public void createGeofences(String entryKey, double latitude, double longitude, String radius) {
        try {
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(entryKey)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setCircularRegion(latitude, longitude, Float.parseFloat(radius))
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build();
            mGeofenceList.add(geofence);
        } catch (Exception e) {
            Log.i(TAG, "createGeofences: "+e.getMessage());
        }

    }

    /**
     * Does nothing before the first client exists. The removal result goes to this class's empty
     * onResult, and the client is disconnected whether or not the call throws.
     */
    public void removeGeofences() {
        Logger.i(TAG, "Removing all the geofences");
        if (mGoogleApiClient != null) {
            try {
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient,
                        getGeofencePendingIntent()).setResultCallback(this);
                mGoogleApiClient.disconnect();
            } catch (Exception e) {
                Logger.e(TAG, "Removing geofences failed: " + e.getMessage());
                mGoogleApiClient.disconnect();
            }
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Request code 0 with the same Intent resolves to the same PendingIntent on every call, so
     * removal matches what was added.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences(); FLAG_MUTABLE lets Play services add the transition.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites the fallback or last-known coordinates; these values are only logged and not
        // used elsewhere in this class.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        Logger.i(TAG, "onLocationChanged");
    }

    @Override
    public void onResult(Status status) {
    }

    /**
     * Only acts once initGoogleAPIClient has built a client.
     */
    protected void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Reconnecting makes onConnected run again, which checks the permission and adds the geofences
     * again.
     */
    protected void onStart() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }
}
