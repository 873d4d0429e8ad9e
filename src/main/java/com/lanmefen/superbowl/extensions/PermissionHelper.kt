/*
 * Asks a fragment to request only those permissions in the array that its activity has not yet
 * been granted, and reports whether it asked.
 */
package com.lanmefen.superbowl.extensions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Array<String>.askForMissingPermissions(fragment: Fragment, requestCode: Int): Boolean {
    // A detached fragment returns false, the same result as when every permission is granted.
    val activity = fragment.activity ?: return false
    val missingPermissions = filter { permission ->
        !permission.isPermissionGranted(activity)
    }
    if (missingPermissions.isNotEmpty()) {
        fragment.requestPermissions(missingPermissions.toTypedArray(), requestCode)
    }
    // True means a request with requestCode was made, so the grant result arrives in the
    // fragment's permission callback.
    return missingPermissions.isNotEmpty()
}

private fun String.isPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, this) == PackageManager.PERMISSION_GRANTED
