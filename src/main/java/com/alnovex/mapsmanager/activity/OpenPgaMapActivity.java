/*
 * Opens a live map for the event whose external id arrives as the "emExternalEventID" extra,
 * inside an EmkitMapOutdoorFragment fed by chained requests. Once permission is confirmed or the
 * dialog returns, getOutdoorMap loads the events, callingPlaces posts a places request, and
 * processCallingMultipleMaps joins the matching event's location ids. One id goes to
 * callingSingleMap and several go to callingMultipleMaps; both hand their result to the fragment
 * through setData. The fragment is attached 150 ms after onCreate. The events list and the
 * single-or-multiple flag are static, shared by every instance.
 */
package com.alnovex.mapsmanager.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.alnovex.emvenue.EmvenueMaster;
import com.alnovex.emvenue.holder.GetEventsListNotifier;
import com.alnovex.emvenue.model.EmvenueEventList;
import com.alnovex.emvenue.model.EmvenueEvents;
import com.alnovex.emvenue.utils.VenueAPIService;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.fragments.EmkitMapOutdoorFragment;
import com.alnovex.mapsmanager.holder.MapPlacesList;
import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.model.UserCurrentPlaces;
import com.alnovex.mapsmanager.notifier.MapDetailsNotifier;
import com.alnovex.mapsmanager.notifier.MapPlacesNotifier;
import com.alnovex.mapsmanager.notifier.MultipleMapsNotifier;
import com.alnovex.mapsmanager.utils.MapAPIService;
import com.lanmefen.utils.logs.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class OpenPgaMapActivity extends FragmentActivity {

    RelativeLayout header_layout;
    ImageView backImage;
    FrameLayout mapLayout;
    TextView title_text,noText;
    public static final int MANIFEST_PERMISSION_LOCATION = 5;
    /**
     * Static, so the last loaded events list outlives this activity and is shared with any other
     * instance. processCallingMultipleMaps reads it.
     */
    public static ArrayList<EmvenueEvents> mapEventsList;
     /**
      * Static. It is false when the event has one location id and true when it has several, and is
      * set just before the matching map request.
      */
     static boolean flag;
    ArrayList<MapPlacesList> placesLists = null;
    /**
     * Compared with each event's getExternalEventId1. It is replaced in onCreate by the extra,
     * which is null when the extra is absent.
     */
    String mTournamentId= "";
    EmvenueEventList eventResponse;
    /**
     * Null until the delayed transaction in onCreate runs. The map callbacks skip setData while it
     * is still null.
     */
    private EmkitMapOutdoorFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pga_map);

        mapLayout = findViewById(R.id.pga_frame_container);
        title_text = findViewById(R.id.level_textview);
        title_text.setText(getString(R.string.emkit_livemaps_title));
        header_layout = findViewById(R.id.header_layout);
        header_layout.setVisibility(View.GONE);
        noText = findViewById(R.id.no_text);
        backImage = findViewById(R.id.back_imageView);
        if (EmkitInitMaster.getInstance(this).getAppearanceConfig() != null) {
            EmkitAppearanceConfig config = EmkitInitMaster.getInstance(this).getAppearanceConfig();

            if (config.getPrimaryColor() != null && config.getPrimaryColor().length() > 0) {
                header_layout.setBackgroundColor(Color.parseColor(config.getPrimaryColor()));
            }
            if (config.getPrimaryTextColor() != null && config.getPrimaryTextColor().length() > 0) {
                title_text.setTextColor(Color.parseColor(config.getPrimaryTextColor()));
            }
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (getIntent() != null) {
            mTournamentId = (String) getIntent().getExtras().get("emExternalEventID");
        }
        View progressBar = findViewById(R.id.pga_progressbar);
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }

        // Attaches the fragment 150 ms later on the main thread. A map response that arrives
        // before then finds fragment null and is not delivered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    fragment = EmkitMapOutdoorFragment.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.pga_frame_container, fragment)
                            .commit();
                }
            }
        },150);

        // Runs before the permission check and only writes to the log, so it has no effect on the
        // map flow.
        getHashCode();
        if(!verifyLocationPermission()){
            showLocationPermissions();
        }else {
            getOutdoorMap();
        }

    }

    /**
     * Starts the chain with the events request. On failure nothing further happens and the no-data
     * text stays hidden.
     */
    public void getOutdoorMap(){

        VenueAPIService venueservice = new VenueAPIService(this);
        venueservice.getEventsList(new GetEventsListNotifier() {
            @Override
            public void onEventsListSuccess(EmvenueEventList eventLists) {
                if(!isFinishing()){
                    if(eventLists!=null){
                        eventResponse = eventLists;
                        UserCurrentPlaces currentPlaces = new UserCurrentPlaces();
                        // The places request body is the JSON of a UserCurrentPlaces holding one
                        // fixed place name, so the body is the same on every load.
                        currentPlaces.setUserCurrentPlaces(new String[]{"Pebble Beach Golf Links"});
                        Gson gson = new Gson();
                        String json=gson.toJson(currentPlaces); // body parameter
                        // Stored in the static list before callingPlaces, so
                        // processCallingMultipleMaps can read it once the places response arrives.
                        mapEventsList = eventLists.getEventList();
                        callingPlaces(json);
                    }
                }
            }

            @Override
            public void onEventsListFailure() {

            }
        });
    }
    /**
     * The response is kept in placesLists. processCallingMultipleMaps runs on both success and
     * failure, so a failed places request does not stop the map from loading.
     */
    private void callingPlaces(String json) {

        MapAPIService mapService = new MapAPIService(this);
        mapService.getMapPlaces(json, new MapPlacesNotifier() {
            @Override
            public void mapPlacesSuccess(ArrayList<MapPlacesList> response) {
                if(!isFinishing()){
                    placesLists = response;
                    processCallingMultipleMaps();
                }
            }

            @Override
            public void mapPlacesFailure() {
                processCallingMultipleMaps();
            }
        });
    }

    /**
     * Searches for the first event whose external id matches, then stops. For location ids [" A",
     * "B "] the builder holds "A,B", which contains a comma and goes to callingMultipleMaps. For
     * ["A"] it holds "A" and goes to callingSingleMap.
     */
    void processCallingMultipleMaps() {

        if(mapEventsList!=null && mapEventsList.size()>0){
            StringBuilder builder = null;
            boolean eventsFound = false;
            for (int k = 0; k < mapEventsList.size(); k++) {
                if(mapEventsList.get(k).getExternalEventId1().equals(mTournamentId)){
                    eventsFound = true;
                    if (mapEventsList.get(k).getVenue().getEmkitLocationId()!=null && mapEventsList.get(k).getVenue().getEmkitLocationId().size()>0) {
                        builder = new StringBuilder();
                    for (int varType = 0; varType < mapEventsList.get(k).getVenue().getEmkitLocationId().size(); varType++) {
                        builder.append(mapEventsList.get(k).getVenue().getEmkitLocationId().get(varType).trim());
                        if (varType != mapEventsList.get(k).getVenue().getEmkitLocationId().size()-1) {
                            builder.append(",");
                        }
                       }
                        Logger.i("","checking locations are "+builder);

                    }
                    // When the matching event has no location ids, the builder stays null and no
                    // map is requested. Because an event was found, the no-data text also stays
                    // hidden.
                    break;
                }

            }
            if (builder!=null) {
                if (!builder.toString().contains(",")) {
                    flag = false;
                    callingSingleMap(builder.toString());
                } else {
                    flag = true;
                    callingMultipleMaps(builder.toString());
                }
            }
            // The no-data text shows when no event matched and, in the else branch, when the list
            // is missing or empty.
            if(!eventsFound){
                noText.setVisibility(View.VISIBLE);
            }
        }else {
            noText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ids travel as one comma-separated string. The first returned map becomes the fragment's
     * main map and the whole list goes with it; an empty result or a failure leaves the fragment
     * untouched.
     */
    void callingMultipleMaps(String locationIds){
        MapAPIService mapApiService=new MapAPIService(this);
        mapApiService.getMultipleMaps(locationIds, new MultipleMapsNotifier() {
            @Override
            public void multipleMapDetailsSuccess(ArrayList<Maps> maps) {
                if(!isFinishing()){
                    if(maps.size()>0){
                        if(fragment!=null){
                            fragment.setData(maps.get(0),maps);
                        }
                    }
                }
            }

            @Override
            public void multipleMapDetailsFailure() {

            }
        });
    }

    /**
     * Uses the API key from string resources. In the single-location case, setData receives null
     * for the map list.
     */
    void callingSingleMap(String locationId){

        MapAPIService mapService = new MapAPIService(OpenPgaMapActivity.this);
        mapService.getMap(getResources().getString(R.string.emkitAPIKey), locationId, new MapDetailsNotifier() {
            @Override
            public void mapDetailsSuccess(Maps response) {
                if(!isFinishing()){
                    if(fragment!=null){
                        fragment.setData(response,null);
                    }
                }
            }

            @Override
            public void mapDetailsFailure() {

            }
        });
    }


    /**
     * From API 23 on, only fine location is checked; below that, permissions are granted at
     * install time.
     */
    public boolean verifyLocationPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean hasFineLocationPermission = true;
        if (ActivityCompat.checkSelfPermission(OpenPgaMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasFineLocationPermission = false;
        }
        return hasFineLocationPermission;
    }
    /**
     * Called only when fine location is missing. On API 29, background location joins the same
     * request, and the answer returns through onRequestPermissionsResult under
     * MANIFEST_PERMISSION_LOCATION.
     */
    private void showLocationPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add("Location");
        }

        if (permissionsList.size() > 0) {
            String []permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (Build.VERSION.SDK_INT == 29) {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            }

            if (permissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions(OpenPgaMapActivity.this, permissions, MANIFEST_PERMISSION_LOCATION);
            } else {
                ActivityCompat.requestPermissions(OpenPgaMapActivity.this, permissions, MANIFEST_PERMISSION_LOCATION);
            }
        } else {
            finish();
        }
    }

    /**
     * A missing permission is always added to the list. The method returns false only when the
     * permission is missing and no rationale should be shown.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(OpenPgaMapActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(OpenPgaMapActivity.this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            // Restarts the whole chain from the events request, whatever grantResults holds.
            case MANIFEST_PERMISSION_LOCATION:
                getOutdoorMap();
                break;
        }
    }

    /**
     * Reads the signing certificates of a fixed package, hashes each with SHA and writes the
     * Base64 digest to the debug log. A missing package or digest algorithm is caught and ignored.
     */
    public void getHashCode(){
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("com.alnovex.venuetizeecommerce", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String sha1 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", sha1);

            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes directly without calling super, so no fragment back-stack entry is popped
        // first.
        finish();
    }

    /**
     * Uses the same join and single-or-multiple choice as processCallingMultipleMaps, but takes
     * the lookup event held by EmvenueMaster instead of searching the events list. A null event,
     * or one without location ids, shows the no-data text.
     */
    public void getEventsBasedOnExternalId() {
        EmvenueEvents event = EmvenueMaster.getInstance(this).getLookUpEvent();
        if (event!=null && event.getVenue().getEmkitLocationId()!=null && event.getVenue().getEmkitLocationId().size()>0) {
            StringBuilder builder = new StringBuilder();
            for (int varType = 0; varType < event.getVenue().getEmkitLocationId().size(); varType++) {
                builder.append(event.getVenue().getEmkitLocationId().get(varType).trim());
                if (varType != event.getVenue().getEmkitLocationId().size()-1) {
                    builder.append(",");
                }
               }

                // The builder is empty only when a single id trims to nothing. In that case no map
                // is requested.
                if (builder.length()>0) {
                    if (!builder.toString().contains(",")) {
                        flag = false;
                        callingSingleMap(builder.toString());
                    } else {
                        flag = true;
                        callingMultipleMaps(builder.toString());
                    }
                }
        } else {
            noText.setVisibility(View.VISIBLE);
        }
    }
}
