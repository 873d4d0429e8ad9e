/*
 * A screen with no content view that requests runtime permissions according to the "type" extra,
 * where "regular" means location and "sdcard" means storage. It reports the outcome to the
 * PermissionNotifier held in EmkitMaster.emkitInitMaster. onCreate collects the permissions not
 * yet granted, then shows a rationale dialog or requests them directly. onRequestPermissionsResult
 * reports success or failure, or shows the rationale again. In the dialog, Accept re-requests
 * through sdkRoutine and Decline reports success through proceedIntoApp. Location uses request
 * code 99 and storage uses 2.
 */
package com.alnovex.emkitmanager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alnovex.emkitmanager.utils.EmkitUtility;
import com.alnovex.emvenue.holder.PermissionNotifier;

import java.util.ArrayList;
import java.util.List;

public class EmkitPermissionActivity extends Activity {

    /**
     * Request code for location; the storage flow uses the literal 2 throughout, so the two codes
     * must stay different.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private PermissionNotifier notifier;

    /**
     * Holds only the permissions still ungranted; it is rebuilt before every request.
     */
    private List<String> requestedPermissions = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

         String type=getIntent().getStringExtra("type");
         // The notifier is read from a static field on EmkitMaster, so that field must be set
         // before this activity starts.
         notifier=EmkitMaster.emkitInitMaster;
         requestedPermissions = new ArrayList<String>();
        // The "type" extra must be present, because calling equalsIgnoreCase on a missing extra
        // throws. An unrecognized type adds nothing to the list and falls through to
        // proceedIntoApp.
        if(type.equalsIgnoreCase("regular"))
        {
            addLocationPermissions();
            if (shouldShowRationale())
                showRationale(getString(R.string.emkit_location_denied_alertmessage),MY_PERMISSIONS_REQUEST_LOCATION);
            else
                requestPermissions(MY_PERMISSIONS_REQUEST_LOCATION);
        }
        else if(type.equalsIgnoreCase("sdcard"))
        {
            addSdCardPermissions();
            if (shouldShowRationale())
                showRationale(getString(R.string.emkit_externalstorage_denied_alertmessage),2);
            else
                requestPermissions(2);
        }
        // The list is empty below API 23 or when everything is already granted, and success is
        // then reported at once. Otherwise a dialog or a request is already in progress.
        if(requestedPermissions==null || requestedPermissions.isEmpty())
            proceedIntoApp();

    }


    private void addLocationPermissions() {
        addPermission(requestedPermissions, locationPermissions());
    }

    private void addSdCardPermissions() {
        addPermission(requestedPermissions, sdCardPermissions());
    }


    /**
     * Below API 23 permissions are granted at install time, so nothing is added and the caller's
     * empty-list check goes straight to success.
     */
    private void addPermission(List<String> permissionsList, String[] permissionNeeded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String value : permissionNeeded) {
                int checkPermission = ActivityCompat.checkSelfPermission(this, value);
                if (checkPermission != PackageManager.PERMISSION_GRANTED)
                    permissionsList.add(value);
            }
        }
    }

    /**
     * The system returns true for a permission the user denied before without choosing "don't ask
     * again"; one such permission is enough to show the dialog.
     */
    private boolean shouldShowRationale() {
        if (requestedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String value : requestedPermissions) {
                if (shouldShowRequestPermissionRationale(value))
                    return true;
            }
        }
        return false;
    }

    /**
     * The int-only overload wraps the framework's two-argument requestPermissions, and it does
     * nothing when the list is empty or the API is below 23.
     */
    private void requestPermissions(int requestCode) {
        if (requestedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requestPermissionString = requestedPermissions.toArray(new String[requestedPermissions.size()]);
            requestPermissions(requestPermissionString, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_LOCATION:

                boolean isBlock = false;
                // An empty result array means the request was interrupted, so this case reports
                // failure rather than showing the dialog again.
                if (grantResults.length == 0)
                {
                    notifier.onPermissionFailure();
                    finish();
                    break;
                }
                // Example: permissions [FINE, BACKGROUND] with results [GRANTED, DENIED] skip the
                // background entry and leave isBlock false, so success is reported. Results
                // [DENIED, GRANTED] set isBlock to true.
                for (int value = 0; value < permissions.length; value++)
                {
                     // a denied background location permission does not block proceeding
                   if(!permissions[value].equalsIgnoreCase("android.permission.ACCESS_BACKGROUND_LOCATION"))
                    {
                        if( grantResults[value] != PackageManager.PERMISSION_GRANTED)
                        {
                            isBlock = true;
                            break;
                        }
                    }
                }

                // A blocking denial does not report failure; the dialog appears again, and the
                // user then either re-requests or declines into success.
                if (isBlock)
                    showRationale(getString(R.string.emkit_location_denied_alertmessage),MY_PERMISSIONS_REQUEST_LOCATION);
                else
                {
                    notifier.onPermissionSuccess();
                    finish();
                }
                break;

            case  2:
                for(int permission:grantResults)
                {
                    // -1 is PackageManager.PERMISSION_DENIED, and any denial returns here, so the
                    // success and failure branches below never run in that case.
                    if(permission==-1)
                    {
                        showRationale(getString(R.string.emkit_externalstorage_denied_alertmessage),2);
                        return;
                    }
                }
                // This is reached with an empty array only when the request was interrupted, which
                // counts as failure.
                if(grantResults.length > 0 )
                {
                    notifier.onPermissionSuccess();
                    finish();
                }
                else
                {
                    notifier.onPermissionFailure();
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: Accept re-requests through
     * sdkRoutine with the same code, and Decline reports success.
     */
    private void showRationale(String message, final int requestCode) {
        new AlertDialog.Builder(this)
                .setTitle(EmkitUtility.getInstance(this).getAppName())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> sdkRoutine(requestCode))
                .setNegativeButton("Decline", (dialog, which) -> proceedIntoApp())
                .create().show();

    }

    private void sdkRoutine(int requestCode) {
        // The list is rebuilt from scratch, so permissions the user granted in the meantime are
        // dropped. If none remain, the empty check below reports success.
        requestedPermissions = new ArrayList<String>();
        if(requestCode==MY_PERMISSIONS_REQUEST_LOCATION)
        {
            addLocationPermissions();
            requestPermissions(MY_PERMISSIONS_REQUEST_LOCATION);
        }
        else
        {
            addSdCardPermissions();
            requestPermissions(2);
        }
        if (requestedPermissions == null || requestedPermissions.isEmpty())
            proceedIntoApp();
    }



    /**
     * Sends success to the notifier, if one is set, and closes. This is used when nothing is left
     * to request and when the user declines the dialog.
     */
    private void proceedIntoApp()
    {
        if(notifier!=null)
          notifier.onPermissionSuccess();
        finish();
    }

    /**
     * Both storage permissions are always requested together; addPermission keeps only the ones
     * not yet granted.
     */
    private String[] sdCardPermissions()
    {
        return new String[]
                {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
    }

    private String[] locationPermissions()
    {
        // Background location is added only on API 29, where it may be requested together with
        // fine location, and only while fine location is ungranted. On API 30 and later only fine
        // is returned.
        if (Build.VERSION.SDK_INT == 29 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            return new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION" };
        else
            return new String[] { "android.permission.ACCESS_FINE_LOCATION" };
        }

}
