/*
 * Shows the outdoor map for one location id passed in the intent, inside a fragment that is added
 * once location permission has been checked. After theming the header, onCreate takes one of three
 * paths: it skips loading when a fragment is already in the container, requests fine location when
 * it is missing, or fetches the map straight away. The permission callback fetches the map under
 * the same request code whatever the user chose. getOutdoorMap asks MapAPIService for the
 * location's map. When the first level is outdoor, it adds a LegacyOutdoorFragment whose arguments
 * carry the location, coordinates and level list.
 */
package com.alnovex.mapsmanager.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.fragments.LegacyOutdoorFragment;
import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.notifier.MapDetailsNotifier;
import com.alnovex.mapsmanager.utils.MapAPIService;

import java.util.ArrayList;
import java.util.List;

public class OpenOutDoorMapActivity extends FragmentActivity {

    RelativeLayout header_layout;
    ProgressBar progressBar;
    ImageView backImage;
    FrameLayout mapLayout;
    TextView title_text,noText;
    /**
     * Request code shared by showLocationPermissions and onRequestPermissionsResult. The two must
     * match for the result to start the map fetch.
     */
    public static final int MANIFEST_PERMISSION_LOCATION = 5;
    /**
     * Empty by default and replaced by the "locationId" extra, which is null when the extra is
     * absent.
     */
    String locationId ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_outdoor_map);

        progressBar = findViewById(R.id.pga_progressbar);
        mapLayout = findViewById(R.id.pga_frame_container);
        title_text = findViewById(R.id.level_textview);
        title_text.setText(getString(R.string.emkit_livemaps_title));
        header_layout = findViewById(R.id.header_layout);
        noText = findViewById(R.id.no_text);
        backImage = findViewById(R.id.back_imageView);


        if(getIntent()!=null){
            locationId = (String)getIntent().getExtras().get("locationId");
        }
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

        // A fragment already in frame_container means the map was shown before, for example after
        // the activity is recreated, so only the spinner is hidden and no request is made.
        if(getSupportFragmentManager().findFragmentById(R.id.frame_container) != null){
            progressBar.setVisibility(View.GONE);
        }else if(!verifyLocationPermission()){
            showLocationPermissions();
        }else {
            getOutdoorMap();
        }

    }

    /**
     * The request runs asynchronously and its callbacks arrive later, so the success path checks
     * isFinishing before touching the fragment manager or views.
     */
    void getOutdoorMap(){

        MapAPIService mapService = new MapAPIService(this);
        mapService.getMap(getResources().getString(R.string.emkitAPIKey), locationId, new MapDetailsNotifier() {
            @Override
            public void mapDetailsSuccess(Maps maps) {
                if(!isFinishing()){
                    // Only the first map's level type decides. With an empty list or a non-outdoor
                    // first level, no fragment is added, but the spinner below is still hidden.
                    if (maps.getMaps()!=null && maps.getMaps().size()>0 && maps.getMaps().get(0).getLevelType().equalsIgnoreCase("outdoor")) {
                        LegacyOutdoorFragment fragment = new LegacyOutdoorFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("locationid", maps.getLocationId());
                        bundle.putString("lat", maps.getLatitude());
                        bundle.putString("lng", maps.getLongitude());
                        bundle.putSerializable("OutdoorMap", maps.getMaps());
                        fragment.setArguments(bundle);
                        // Added with a back-stack entry, so the back key first pops this fragment
                        // in super.onBackPressed before finish closes the activity.
                        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).addToBackStack("setting").commit();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void mapDetailsFailure() {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runtime permissions start at API 23, so older versions count as granted. Otherwise only fine
     * location is checked, not background location.
     */
    public boolean verifyLocationPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean hasFineLocationPermission = true;
        if (ActivityCompat.checkSelfPermission(OpenOutDoorMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasFineLocationPermission = false;
        }
        return hasFineLocationPermission;
    }
    /**
     * This is only reached when fine location is missing. On API 29 only, background location
     * is requested as well, under the same request code.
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

            // The request is the same whether or not a rationale would be shown.
            if (permissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions(OpenOutDoorMapActivity.this, permissions, MANIFEST_PERMISSION_LOCATION);
            } else {
                ActivityCompat.requestPermissions(OpenOutDoorMapActivity.this, permissions, MANIFEST_PERMISSION_LOCATION);
            }
        } else {
            finish();
        }
    }

    /**
     * A missing permission is always added to the list. The method returns false only when the
     * permission is missing and the system says no rationale should be shown, as on a first
     * request or after the user chose not to be asked again.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(OpenOutDoorMapActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(OpenOutDoorMapActivity.this, permission))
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

            // grantResults is not read, so the map is fetched whether the permission was granted
            // or denied.
            case MANIFEST_PERMISSION_LOCATION:
                getOutdoorMap();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
