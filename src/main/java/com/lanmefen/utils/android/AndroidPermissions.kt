/*
 * Asks for location permissions at runtime and reports the outcome to a listener. The companion
 * object keeps the rationale text, the background flag and the listener in static fields.
 * requestLocationAccess stores the flag and the listener, then starts this activity, so
 * setLocationRationale must be called first to affect the dialog. onCreate picks a flow by SDK
 * level. Each flow may show a rationale dialog or a system prompt, and every path shown ends in
 * returnResults, which reports the fine and, where relevant, background status and finishes the
 * activity.
 */
package com.lanmefen.utils.android

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanmefen.utils.LanmefenContextProvider

class AndroidPermissions : AppCompatActivity() {

    companion object {
        private const val FOREGROUND_REQUEST_CODE = 1423
        private const val BACKGROUND_REQUEST_CODE = 2314
        /**
         * Held statically, so only one request can be in flight: a second requestLocationAccess
         * call replaces the listener and the flag of the first.
         */
        private var permissionsListener: PermissionsListener? = null
        /**
         * Decides both whether background access is asked for and whether its status is put in the
         * result map.
         */
        private var requestBackgroundPermissions = false
        private var rationaleTitle = "Background Location"
        private var rationaleText =
            "We need to access your location all the time in order to enable our location based features"
        /**
         * A null here falls back to the label passed to displayRationaleAndRequest for the
         * positive button, and to "Not Now" for the negative one.
         */
        private var rationaleOkButton: String? = null
        private var rationaleNoButton: String? = null

        @Suppress("unused")
        @JvmStatic
        fun setLocationRationale(rationale: PermissionRationale): AndroidPermissions.Companion {
            rationaleTitle = rationale.title
            rationaleText = rationale.text
            rationaleOkButton = rationale.okButton
            rationaleNoButton = rationale.noButton
            return this
        }

        @JvmStatic
        fun hasAccessTo(permission: String): Boolean {
            // Yields false when no context is available, so a missing context reads as a denied
            // permission.
            return LanmefenContextProvider.getContext()?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            } ?: false
        }

        @JvmStatic
        fun hasBackgroundAccessToLocations(): Boolean {
            // Below Q there is no separate background permission, so fine location access counts
            // as background access there.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                hasAccessTo(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else
                hasForegroundAccessToLocations()
        }

        @JvmStatic
        fun hasForegroundAccessToLocations(): Boolean {
            return hasAccessTo(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        @JvmStatic
        fun hasFullAccessToLocations(): Boolean {
            return hasForegroundAccessToLocations() && hasBackgroundAccessToLocations()
        }

        @Suppress("unused")
        @JvmStatic
        fun hasReadAccessToStorage(): Boolean {
            return hasAccessTo(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        @JvmStatic
        fun requestLocationAccess(
            activity: AppCompatActivity, listener: PermissionsListener,
            background: Boolean = false
        ) {
            // Below M, permissions are granted at install time. The listener gets a granted result
            // at once, and nothing is stored or started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener.onResult(hashMapOf(Manifest.permission.ACCESS_FINE_LOCATION to PackageManager.PERMISSION_GRANTED))
                return
            }

            requestBackgroundPermissions = background
            permissionsListener = listener
            // Results do not come back as an activity result. The new activity calls the stored
            // listener directly.
            activity.startActivity(Intent(activity, AndroidPermissions::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestLocationPermissions()
    }

    override fun onDestroy() {
        // The listener is static, so it is released once the request's screen is gone for good.
        if (isFinishing) permissionsListener = null
        super.onDestroy()
    }

    /**
     * Below M, the else branch reports the current status without prompting.
     */
    private fun requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            handleAndroidRPlusLocationAccess()
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            handleAndroidQLocationAccess()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handleAndroidMLocationAccess()
        } else {
            returnResults()
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun handleAndroidRPlusLocationAccess() {
        // On Android versions >=30, foreground location requests happen in one window, and
        // background location requests happen in a second window
        // If the user accepts location access at the first stage, a second stage will happen to ask for background access,
        // and another window will pop up to request permissions
        when {
            // Example: fine is granted, background is denied and background access was requested,
            // so a rationale is shown whose positive button uses the system's label for the
            // background option.
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                when {
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED -> {
                        returnResults()
                    }
                    requestBackgroundPermissions -> {
                        displayRationaleAndRequest(
                            packageManager.backgroundPermissionOptionLabel,
                            BACKGROUND_REQUEST_CODE, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        )
                    }
                    else -> {
                        returnResults()
                    }
                }
            }
            else -> {
                // Fine access is asked for without a rationale. onRequestPermissionsResult then
                // decides whether the background stage follows.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), FOREGROUND_REQUEST_CODE);
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun handleAndroidQLocationAccess() {

        // On Q, fine and background access can be asked for in one prompt. The list holds only the
        // missing ones. For example, if fine is granted and background is wanted but missing, only
        // background is requested.
        val permissionsRequested = mutableListOf<String>()

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionsRequested.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (requestBackgroundPermissions && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionsRequested.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        if (permissionsRequested.isEmpty()) {
            returnResults()
        } else {
            // FOREGROUND_REQUEST_CODE is used even when background is in the list. Below R,
            // onRequestPermissionsResult reports results for any code.
            displayRationaleAndRequest("Ok", FOREGROUND_REQUEST_CODE, permissionsRequested)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun handleAndroidMLocationAccess() {
        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                returnResults()
            }
            else -> {
                displayRationaleAndRequest(
                    "Ok",
                    FOREGROUND_REQUEST_CODE,
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION)
                )
            }
        }
    }

    private fun displayRationaleAndRequest(
        okLabel: CharSequence,
        requestCode: Int,
        permissions: List<String>
    ) {
        val titleStr: CharSequence = rationaleTitle
        val messageStr: CharSequence = rationaleText
        val positiveStr: CharSequence = rationaleOkButton ?: okLabel
        val negativeStr: CharSequence = rationaleNoButton ?: "Not Now"

        // Fixed title and message come from the companion fields, so they reflect any earlier
        // setLocationRationale call.
        val dialog = AlertDialog.Builder(this).create()
        dialog.setTitle(titleStr)
        dialog.setMessage(messageStr)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveStr,
            DialogInterface.OnClickListener { _, _ ->
                requestPermissions(permissions.toTypedArray(), requestCode)
            })
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeStr,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                returnResults()
            })
        // Back and outside taps cannot close the dialog. It ends only through a button: positive
        // opens the system prompt, and negative reports the current state and finishes.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun returnResults() {
        // The fine location status is always present, as PERMISSION_GRANTED or PERMISSION_DENIED
        // from checkSelfPermission. The background entry is added only when it was requested on Q
        // or later.
        val results = hashMapOf(
            Manifest.permission.ACCESS_FINE_LOCATION to ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )

        if (requestBackgroundPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            results[Manifest.permission.ACCESS_BACKGROUND_LOCATION] = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        }

        // The listener is called before finish(), while the static reference is still set.
        permissionsListener?.onResult(results)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On R and later, only a foreground request that ended with fine access granted can start
        // the background stage. That second request uses BACKGROUND_REQUEST_CODE, so its callback
        // lands in the else branch and reports. A denied foreground request, or any result below
        // R, reports at once.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && requestCode == FOREGROUND_REQUEST_CODE
                    && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            ->
                if (requestBackgroundPermissions) {
                    displayRationaleAndRequest(
                        packageManager.backgroundPermissionOptionLabel,
                        BACKGROUND_REQUEST_CODE,
                        listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    )
                } else {
                    returnResults()
                }
            else -> {
                returnResults()
            }
        }
    }
}
