package com.alnovex.initv2

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.util.Log

import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import com.lanmefen.utils.logs.Logger

import java.io.IOException

/**
 * projectNumber is the sender ID passed to InstanceID.getToken.
 */
class EmkitGCMClientManager(
    private val context: Context,
    private val projectNumber: String
) {
    private var gcm: GoogleCloudMessaging? = null
    private var regid: String? = null

    /**
     * By default a failure is only logged, so subclasses override onFailure to react to it.
     */
    abstract class RegistrationCompletedHandler {
        abstract fun onSuccess(registrationId: String?, isNewRegistration: Boolean)
        open fun onFailure(ex: String) {
            Log.e(TAG, ex)
        }
    }

    init {
        gcm = GoogleCloudMessaging.getInstance(context)
    }

    /**
     * A cached ID for the current app version goes straight to onSuccess with isNewRegistration
     * false. Otherwise a token is fetched in the background. Any exception thrown here is reported
     * with the Play Services message.
     */
    fun registerIfNeeded(handler: RegistrationCompletedHandler) {
        try {
            regid = getRegistrationId(context)
            // getRegistrationId never returns null, so the assertion holds.
            if (regid!!.isEmpty()) {
                registerInBackground(handler)
            } else {
                Logger.i(TAG, regid!!)
                handler.onSuccess(regid, false)
            }
        } catch (e: Exception) {
            handler.onFailure("Error :No valid Google Play Services APK found.")
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     *
     *
     * Stores the registration ID and the app versionCode in the
     * application's shared preferences.
     */
    private fun registerInBackground(handler: RegistrationCompletedHandler) {
        // doInBackground runs off the main thread, so onFailure is called from a worker thread.
        // onSuccess is called from onPostExecute on the main thread.
        object : AsyncTask<Void?, Void?, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                var msg: String?
                try {
                    Logger.i(TAG, "starting gcm registration in bg")
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context)
                    }
                    Logger.i(TAG, "starting gcm registration - instance created")
                    val instanceID = InstanceID.getInstance(context)
                    // getToken blocks on network I/O, which is why this runs in the background.
                    regid = instanceID.getToken(
                        projectNumber, "GCM", null)
                    Logger.i(TAG, "starting gcm registration id " + regid!!)

                    // Persist the regID - no need to register again.
                    Logger.i(TAG, regid!!)
                    // Stored with the current version code, so the next registerIfNeeded skips the
                    // network until the app version changes.
                    storeRegistrationId(context, regid)
                } catch (ex: IOException) {
                    msg = "Error :" + ex.message
                    handler.onFailure(msg)
                    return null
                }
                return regid
            }

            override fun onPostExecute(id: String?) {
                if (id != null) {
                    handler.onSuccess(id, true)
                }
            }
        }.execute(null, null, null)
    }

    /**
     * Gets the existing registration ID if exists
     *
     * @param context application's context.
     * @return the registration ID, or an empty string if there is no existing registration ID.
     */
    private fun getRegistrationId(context: Context): String {
        val prefs = getGCMPreferences(context)
        var registrationId = prefs.getString(PROPERTY_REG_ID, "")
        if (registrationId!!.isEmpty()) {
            Log.i(TAG, "Registration not found.")
            return ""
        }
        // A registration stored by a different app version is treated as missing.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)
        val currentVersion = getAppVersion(context)
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.")
            return ""
        }
        return registrationId
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private fun storeRegistrationId(context: Context, regId: String?) {
        val prefs = getGCMPreferences(context)
        val appVersion = getAppVersion(context)
        Log.i(TAG, "Saving regId on app version $appVersion")
        val editor = prefs.edit()
        editor.putString(PROPERTY_REG_ID, regId)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private fun getGCMPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE)
    }

    companion object {
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        val TAG = "EmkitGCMClientManager"

        val EXTRA_MESSAGE = "message"
        val PROPERTY_REG_ID = "registration_id"
        private val PROPERTY_APP_VERSION = "appVersion"

        /**
         * @return Application's version code from the {@code PackageManager}.
         */
        private fun getAppVersion(context: Context): Int {
            return try {
                val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
                // This is the value compared in getRegistrationId, so each new version code forces
                // re-registration.
                packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                // should never happen
                throw RuntimeException("Could not get package name: $e")
            }
        }
    }
}
