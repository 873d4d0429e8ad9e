/*
 * A transparent helper screen that asks for a single Android runtime permission, chosen by an
 * integer "type" extra on the launching intent, and then closes itself. onCreate dispatches the
 * code to one of the check methods, which either finish at once when the permission is already
 * held or call requestPermissions with the same code. The system then calls
 * onRequestPermissionsResult, which finishes the activity, and for location also starts geofencing
 * through EmkitGeoMaster. displayMessageDialog offers an explanatory dialog whose OK button sends
 * the request again.
 */
package com.alnovex.emkitproximity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alnovex.emkitproximity.EmkitGeoMaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Each launch handles at most one request code, and almost every path ends in finish(), so the
 * activity does not stay on screen.
 */
public class EmkitGeoPermissionsActivity extends Activity {

    private static final String TAG = "EmkitGeoPermissionsActivity";
    /**
     * Set to this in onCreate before any check runs.
     */
    Context ctx;
    /**
     * Holds the last dialog built by displayMessageDialog, so a second call while it is still
     * showing does nothing.
     */
    AlertDialog permissionDialog = null;

    /**
     * Left empty, so a new intent delivered to a running instance starts no new check.
     */
    @Override
    protected void onNewIntent(Intent intent) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        // Runtime permissions only exist from API 23, so older devices finish straight away.
        if ( Build.VERSION.SDK_INT >= 23 ) {
            if( getIntent() != null && getIntent().getExtras()!= null  ) {
                String from = getIntent().getStringExtra("from");
                // A missing "type" reads as -1 and finishes. Codes 1, 2, 3 and 5 map to camera,
                // storage, calendar and location; any other code also finishes.
                int permission_request_code = getIntent().getIntExtra("type",-1);

                if( permission_request_code != -1 ) {
                    if( permission_request_code ==  1) {
                        checkCameraPermission();
                    }else if( permission_request_code == 2) {
                        checkSdcardPermission();
                    }else if( permission_request_code == 5 ) {
                        checkLocationPermission();
                    }else if( permission_request_code == 3 ) {
                        checkCalendarPermission();
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }
            }else {
                // Launched without extras, the activity finishes only when the
                // "emkit_perm_dialog_display" preference has a value; otherwise it stays open with
                // nothing requested.
                String emkitPermDiaplay  = getSharedPreferences("emkit_info",MODE_PRIVATE).getString("emkit_perm_dialog_display",null);
                if( emkitPermDiaplay != null ) {
                    finish();
                }
            }
        }else {
            finish();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The request code passed to requestPermissions comes back as requestCode in
     * onRequestPermissionsResult, so it must match the case that handles it. Code 1 has no case of
     * its own there, so it falls to default, which finishes.
     */
    protected void checkCameraPermission() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return;
        }
        if( ActivityCompat.checkSelfPermission(EmkitGeoPermissionsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        }else {
            finish();
        }
    }
    /**
     * Code 3 is handled in onRequestPermissionsResult by simply finishing, whatever the user
     * chose.
     */
    protected void checkCalendarPermission() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return;
        }
        if( ActivityCompat.checkSelfPermission(EmkitGeoPermissionsActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR}, 3);
        }else {
            finish();
        }
    }
    protected void checkLocationPermission() {

        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return;
        }
        if( ActivityCompat.checkSelfPermission(EmkitGeoPermissionsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            String[] permissionList;
            // ACCESS_BACKGROUND_LOCATION exists only from API 29. Below that, fine location alone
            // also covers background use. From API 30 it cannot be asked together with fine
            // location, so only fine location is requested there.
            if( Build.VERSION.SDK_INT == 29 ) {
                permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            }else {
                permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }

            ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, permissionList, 5);

        }else {
            finish();
        }
    }

    /**
     * Unlike the other checks, this one only reports the state and never requests anything; below
     * API 23 it returns true.
     */
    protected boolean checkMicrophonePermission() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return true;
        }
        if( ActivityCompat.checkSelfPermission(EmkitGeoPermissionsActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ) {
            return false;
        }else {
            return true;
        }

    }

    /**
     * Code 2 reaches the default branch of onRequestPermissionsResult, which passes it to super
     * and then finishes.
     */
    protected void checkSdcardPermission() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            return;
        }
        if( ActivityCompat.checkSelfPermission(EmkitGeoPermissionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }else {
            finish();
        }
    }

    /**
     * Only codes 1 and 2 build a dialog; any other code shows nothing. Each runs on the UI thread
     * because the caller's thread is not known.
     */
    protected void displayMessageDialog(Context ctx,int permission_request_code,String displayMessage) {
        if( permission_request_code == 1 ) {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    if( (permissionDialog != null) && permissionDialog.isShowing()) {
                        return;
                    }

                    // Uses the ctx parameter, not the field, as the dialog's context.
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(ctx)
                            .setTitle("Geofence module")
                            .setMessage(displayMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                }
                            });

                    permissionDialog = alertdialog.create();
                    // Not cancelable, so the only way to close the dialog is the OK button, which
                    // fires the permission request.
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            });

        }else  if( permission_request_code == 2 ) {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    if( (permissionDialog != null) && permissionDialog.isShowing()) {
                        return;
                    }
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(ctx)
                            .setTitle("Geofence module")
                            .setMessage(displayMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    ActivityCompat.requestPermissions(EmkitGeoPermissionsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                                }
                            });

                    permissionDialog = alertdialog.create();
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            });
        }
    }

    /**
     * Every branch calls finish(), so this activity lives for exactly one permission round trip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch( requestCode )
        {
            case 3:
            case 4:
                finish();
                break;
            // Geofencing is started whether or not the user granted location; grantResults is not
            // checked for this code.
            case 5:
                EmkitGeoMaster.getInstance(this).startGeofenceAfterPermission();
                finish();
                break;

            case 124:

                // Both entries start at 0, which equals PERMISSION_GRANTED, so a permission
                // missing from the result arrays counts as granted. Results then overwrite the
                // defaults by name, matched index by index. For example, permissions
                // [FINE_LOCATION] with results [-1] leaves location at -1, meaning denied.
                Map<String,Integer> permissionMap = new HashMap<String,Integer>();
                permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION,0);
                permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE,0);

                for (int i=0;i< permissions.length ;i++  ) {
                    permissionMap.put(permissions[i],grantResults[i]);
                }

                // Only the location result decides the outcome here; the storage entry is filled
                // in but never read.
                if( permissionMap.get(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                    EmkitGeoMaster.getInstance(this).startGeofenceAfterPermission();
                }
                else {
                    Toast.makeText(this, "Some Permission is Denied",Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            // Codes 1 and 2, and any other code not listed, end up here: the superclass handles
            // the result and the activity finishes.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                finish();
        }
    }


}
