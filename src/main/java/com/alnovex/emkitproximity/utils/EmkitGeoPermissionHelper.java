package com.alnovex.emkitproximity.utils;

import android.content.Context;

/**
 * The geo classes' former name for EmkitPermissionHelper, which their callers now use: the same
 * helper, the same instance.
 */
public class EmkitGeoPermissionHelper extends EmkitPermissionHelper {

    private EmkitGeoPermissionHelper(Context context) {
        super(context);
    }
}
