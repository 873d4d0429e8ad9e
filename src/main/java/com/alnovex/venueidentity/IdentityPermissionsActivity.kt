/*
 * Shows the system permission prompt picked by the integer "type" extra, then closes once the user
 * answers or when nothing needs asking. onCreate sends types 1, 2, 3 and 5 to a single-permission
 * check and type 124 to a batch of ten permissions. Each check either calls requestPermissions,
 * using its type as the request code, or finishes at once when access is already held.
 * onRequestPermissionsResult then finishes the activity; for batch 124 it first shows a toast if
 * location, storage or camera was refused. Below Android M, or with a missing type, the activity
 * finishes without prompting; with no extras, it stays open only while the
 * "emkit_perm_dialog_display" preference is unset.
 */
package com.alnovex.venueidentity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.lanmefen.utils.logs.Logger

/**
 * Requests the runtime permissions selected by the "type" extra and finishes once they are handled.
 */
class IdentityPermissionsActivity : Activity() {

    var ctx: Context? = null
    /**
     * Set by displayMessageDialog to the dialog it shows; each call replaces the earlier
     * reference.
     */
    var permissionDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fixes the screen to portrait while the prompt is up.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ctx = this
        // Runtime permission prompts exist only from API 23; older versions grant permissions at
        // install, so the activity just finishes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Logger.i(TAG, " 11111")
            if (intent != null && intent.extras != null) {
                Logger.i(TAG, " 22222")
                val from = intent.getStringExtra("from")
                // -1 is the default that marks a missing type extra and leads to finish below.
                val type = intent.getIntExtra("type", -1)
                // A type outside 1, 2, 3, 5 and 124, such as 4, starts no request and does not
                // finish, so the activity stays open.
                if (type != -1) {
                    if (type == 1) {
                        checkCameraPermission()
                    } else if (type == 2) {
                        checkSdcardPermission()
                    } else if (type == 5) {
                        checkLocationPermission()
                    } else if (type == 3) {
                        //This permission is for calendar access permission.
                        checkCalendarPermission()
                    } else if (type == 124) {
                        // 124 is also the request code that onRequestPermissionsResult reads for
                        // the batch.
                        showMultiplePermissions()
                    }
                } else {
                    finish()
                }
            } else {
                Logger.i(TAG, " 33333")
                // get the shared prefs
                val prefs = getSharedPreferences("emkit_info", MODE_PRIVATE)
                // With no extras, this stored string decides the outcome: unset leaves the
                // activity open with nothing requested, and any stored value finishes it.
                val displayPermDialog = prefs.getString("emkit_perm_dialog_display", null)
                if (displayPermDialog == null) {
                    Logger.i(TAG, " 44444")
                } else {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * showing the permissions for the Camera
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun checkCameraPermission() {
        // onCreate calls this only on M or later, so this early return does not run from the paths
        // shown here.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 has no case of its own in onRequestPermissionsResult, so the answer
            // reaches the else branch, which finishes.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        } else {
            finish()
        }
    }

    /**
     * showing the permissions for the Calendar
     */
    @Suppress("PLUGIN_WARNING")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun checkCalendarPermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Request code 3 matches its own case in onRequestPermissionsResult, which finishes
            // whatever the user chose.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_CALENDAR), 3)
        } else {
            finish()
        }
    }

    /**
     * showing the permissions for the Location
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun checkLocationPermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            // From Android 10, background location is a separate permission. Android 10 takes it
            // together with fine location; later versions ignore a request that holds both.
            val AndroidLocationPermissions = if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                permissions
            }
            // Request code 5 finishes in onRequestPermissionsResult whether or not the user
            // granted access.
            ActivityCompat.requestPermissions(this, AndroidLocationPermissions, 5)
        } else {
            finish()
        }
    }

    /**
     * checking the permission for the Microphone
     */
    @SuppressLint("NewApi")
    private fun checkMicrophonePermission(): Boolean {
        // Below M, permissions are granted at install, so the check counts as passed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true
        }
        return if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            false
        } else true
    }

    /**
     * showing the permissions for the SD card read permission
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.M)
    private fun checkSdcardPermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 has no case of its own, so the result goes through the else branch in
            // onRequestPermissionsResult and finishes.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 2)
        } else {
            finish()
        }
    }

    /**
     * Showing the Dialog for the Permission of Location sharing
     */
    private fun displayMessageDialog(context: Context, type: Int, displayMessage: String) {
        // Type 1 shows a message whose OK button finishes. Type 2 lets OK retry the location
        // request and Cancel finish. Because neither dialog can be cancelled, the user must press
        // a button.
        if (type == 1) {
            // Posting to the UI thread lets the dialog be built and shown even when the caller is
            // on another thread.
            this.runOnUiThread {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(displayMessage)
                builder.setCancelable(false)
                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                permissionDialog = builder.create()
                permissionDialog?.show()
            }
        } else if (type == 2) {
            this.runOnUiThread {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(displayMessage)
                builder.setCancelable(false)
                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    // Prompts again with request code 5, or finishes if location was granted in
                    // the meantime.
                    checkLocationPermission()
                }
                builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                permissionDialog = builder.create()
                permissionDialog?.show()
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun showMultiplePermissions() {
        // Holds only the permissions that are not yet granted, so the prompt lists just what is
        // still missing.
        val permissionsList = ArrayList<String>()

        addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)
        addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)
        addPermission(permissionsList, Manifest.permission.CAMERA)
        // Network state is a normal permission granted at install, so addPermission usually leaves
        // it out.
        addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE)
        addPermission(permissionsList, Manifest.permission.READ_CONTACTS)
        addPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)
        addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)
        addPermission(permissionsList, Manifest.permission.READ_SMS)
        addPermission(permissionsList, Manifest.permission.RECEIVE_SMS)
        addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // An empty list means every permission is already held, so the activity closes without a
        // prompt.
        if (permissionsList.size > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer returns to onRequestPermissionsResult under code 124.
                requestPermissions(permissionsList.toTypedArray(), 124)
            }
        } else {
            finish()
        }
    }

    private fun addPermission(permissionsList: MutableList<String>, permission: String) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission)
        }
    }

    /**
     * Every request code leads to finish, so the activity lives only for a single prompt.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> finish()
            4 -> finish()
            5 -> finish()
            124 -> {
                // Location, storage and camera are seeded as granted because addPermission leaves
                // out anything already granted, so the results array may not contain them. For
                // example, if only CAMERA was requested, the seeded location and storage still pass.
                val perms = HashMap<String, Int>()
                // Initialize the map with the checked permissions
                perms[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

                // Fill with actual results from user for single item
                if (permissions.size == 1) {
                    // If the request is interrupted, both arrays can be empty; the loop then runs
                    // zero times and the seeded grants make the checks below pass.
                    perms[permissions[0]] = grantResults[0]
                } else {
                    // Fill with actual results from user
                    for (i in permissions.indices) {
                        perms[permissions[i]] = grantResults[i]
                    }
                }
                // Check for ACCESS_FINE_LOCATION
                if (perms[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                    if (perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED) {
                        //Yes_All permissions granted.
                    } else {
                        Toast.makeText(this, "Some Permissions are Denied.",
                                Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "Some Permissions are Denied.",
                            Toast.LENGTH_SHORT).show()
                }
                // Finishes whether or not a toast was shown; the toast can still be seen after the
                // activity closes.
                finish()
            }
            else -> {
                // Request codes 1 and 2 from the camera and storage checks land here.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                finish()
            }
        }
    }

    companion object {
        private const val TAG = "IdentityPermissionsActivity"
    }

}
