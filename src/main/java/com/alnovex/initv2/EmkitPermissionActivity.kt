/*
 * Asks for the runtime permissions that the "type" extra selects, then closes when the answer
 * arrives. "regular" gathers fine location plus read and write storage, and "sdcard" gathers only
 * the two storage permissions. Only permissions not yet granted are requested, each set under its
 * own request code. If nothing needs asking, or the device is older than M, onCreate finishes at
 * once. Otherwise onRequestPermissionsResult merges the answers into a map and finishes whether or
 * not everything was granted.
 */
package com.alnovex.initv2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions chosen by the "type" extra, and finishes once the result callback
 * arrives, or at once when no request is made.
 */
class EmkitPermissionActivity : Activity() {
  companion object {
    /**
     * Request codes have private setters, so other classes can read them but only this class can
     * change them.
     */
    var MY_PERMISSIONS_REQUEST_LOCATION = 99
      private set

    var REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124
      private set

    //Permission request codes
    var MANIFEST_PERMISSION_CAMERA = 1
      private set
    var MANIFEST_PERMISSION_SDCARD = 2
      private set
    var MANIFEST_PERMISSION_CALENDAR = 3
      private set
    var MANIFEST_PERMISSION_MICROPHONE = 4
      private set
    var MANIFEST_PERMISSION_LOCATION = 5
      private set
  }

  override fun onCreate(@Nullable savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val type = intent.getStringExtra("type")
    val permissions = ArrayList<String>()
    val permissionList = ArrayList<String>()
    if (type.equals("regular", ignoreCase = true)) {
      addPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION)
      addPermission(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE)
      addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      // The list holds only permissions that are still missing, so a fully granted set skips the
      // request.
      if (permissionList.size > 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          requestPermissions(permissionList.toTypedArray(),
              REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
        }
      }
    } else if (type.equals("sdcard", ignoreCase = true)) {
      addPermission(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE)
      addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      if (permissionList.size > 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          requestPermissions(permissionList.toTypedArray(), MANIFEST_PERMISSION_SDCARD)
        }
      }
    }
    // When no request was made, no result callback will come, so the activity must finish here or
    // stay open with nothing to do.
    if (permissionList.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) finish()
  }

  /**
   * Adds the permission when it is not granted. It returns false when it added the permission and
   * no rationale is due, and true otherwise.
   */
  private fun addPermission(@NonNull permissionsList: MutableList<String>, @NonNull permission: String): Boolean {
    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
      permissionsList.add(permission)
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return false
    }
    return true
  }

// permission resulting function

  override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
    when {
      requestCode == MY_PERMISSIONS_REQUEST_LOCATION// for specified permission callback
      -> {
        run {
          // Finishes on denial. On a grant it finishes only when fine location is actually held.
          if ((grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
              finish()
            }
          } else {
            finish()
          }
          return
        }
      }
    }
    // for regular permission callback
    when {
      requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS -> {
        // Every entry starts as granted, so a permission that was skipped as already held still
        // counts as granted. For example, if only WRITE was asked and denied, the map is FINE
        // granted, READ granted, WRITE denied, and control falls through to the finish at 113.
        val manifestPermissions = HashMap<String, Int>()
        // Initialize the map with all permissions
        manifestPermissions[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
        manifestPermissions[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
        manifestPermissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
        // Fill with actual results from user
        for (i in permissions.indices)
          // Each result index matches its permission index. An interrupted request gives empty
          // arrays and leaves every default as granted.
          manifestPermissions[permissions[i]] = grantResults[i]
        // Check for READ_EXTERNAL_STORAGE
        if (manifestPermissions[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
          if (manifestPermissions[Manifest.permission.ACCESS_FINE_LOCATION] ==PackageManager.PERMISSION_GRANTED) {
            if (manifestPermissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
              finish()
              return
            }
          }
        }
         // Reached when any of the three is denied, so the outcome does not change whether the
         // activity closes.
         finish()
      }
      requestCode == MANIFEST_PERMISSION_SDCARD -> {
        val manifestPermissions = HashMap<String, Int>()
        // Initialize the map with both permissions
    manifestPermissions[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
    manifestPermissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
    // Fill with actual results from user
    for (i in permissions.indices)
      // Same merge as the regular case, limited to the two storage keys.
      manifestPermissions[permissions[i]] = grantResults[i]
    // Check for READ_EXTERNAL_STORAGE
    if (manifestPermissions[Manifest.permission.READ_EXTERNAL_STORAGE] ==
        PackageManager.PERMISSION_GRANTED) {
      if (manifestPermissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] ==
          PackageManager.PERMISSION_GRANTED) {
        finish()
        return
      }
    }
    finish()
      }
      else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }// for sd card permission callback

  }
}
