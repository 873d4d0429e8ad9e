/*
 * Checks permissions for the proximity code against the application context and forwards
 * permission requests to EmkitGeoMaster. getInstance builds one shared instance on first use and
 * returns it after that.
 */
package com.alnovex.emkitproximity.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alnovex.emkitproximity.EmkitGeoMaster;

/**
 * Checks the permissions that proximity needs and asks for one through
 * EmkitGeoPermissionsActivity. EmkitGeoPermissionHelper is its other name.
 */
public class EmkitPermissionHelper {

    private static EmkitPermissionHelper instance;
    private final Context context;

    /**
     * Protected so that EmkitGeoPermissionHelper can extend it; keeping the application context
     * stops the singleton from holding an activity.
     */
    protected EmkitPermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmkitPermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitPermissionHelper(context);
        }
        return instance;
    }

    public boolean verifyLocationPermission() {
        // Only fine location is checked, so a grant of coarse location alone reads as false.
        return granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean verifySDCardPermission() {
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * permissionType is EmkitGeoPermissionsActivity's "type": 1 camera, 2 storage, 3 calendar, 5 location.
     */
    public void startPermissionActivity(String from, int permissionType) {
        // The caller's from tag and the type are passed to EmkitGeoMaster unchanged.
        EmkitGeoMaster.getInstance(context).startPermissionActivity(from, permissionType);
    }

    private boolean granted(String permission) {
        // Any state other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
