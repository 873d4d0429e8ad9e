/*
 * A process-wide singleton that checks runtime permissions with ContextCompat: the camera
 * permission alone, or both external-storage permissions together.
 */
package com.alnovex.venueidentity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds the permissions that the identity module's screens need.
 */
public class IdentityPermissionHelper {

    private static IdentityPermissionHelper instance;

    private final Context context;

    private IdentityPermissionHelper(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static IdentityPermissionHelper getInstance(Context context) {
        // The first caller's context creates the instance; later contexts are ignored.
        if (instance == null) {
            instance = new IdentityPermissionHelper(context);
        }
        return instance;
    }

    public boolean verifyCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    public boolean verifySDCardPermission() {
        // Both read and write must be granted; either one missing gives false.
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
