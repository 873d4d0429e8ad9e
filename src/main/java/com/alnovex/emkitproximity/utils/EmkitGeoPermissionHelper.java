package com.alnovex.emkitproximity.utils;

import android.content.Context;

/**
 * The geo classes' name for EmkitPermissionHelper: the same helper, the same instance.
 */
public class EmkitGeoPermissionHelper extends EmkitPermissionHelper {

    private EmkitGeoPermissionHelper(Context context) {
        super(context);
    }
}
