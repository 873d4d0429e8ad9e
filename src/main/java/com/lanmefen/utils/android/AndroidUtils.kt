/*
 * Static helpers: a location lookup answering through a LocationListener, a check for an installed
 * package using the context kept by LanmefenContextProvider, and hiding the soft keyboard for a
 * view's window.
 */
package com.lanmefen.utils.android

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lanmefen.utils.LanmefenContextProvider

object AndroidUtils {

    /**
     * Answers the newest last known location of the enabled providers, or asks the first enabled
     * provider for one fix.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(activity: Activity, listener: LocationListener) {
        // Without permission no provider is touched and the listener gets the message.
        if (!AndroidPermissions.hasForegroundAccessToLocations()) {
            listener.onFailure("Location permission not granted")
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // Newest by fix time, however old: a fix at time 2000 wins over one at 1000.
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        when {
            lastKnown != null -> listener.onSuccess(lastKnown)
            // No enabled provider and no saved fix; otherwise the first provider listed is asked,
            // answering on the main looper.
            providers.isEmpty() -> listener.onFailure("No location provider is enabled")
            else -> manager.requestSingleUpdate(providers[0], { listener.onSuccess(it) }, Looper.getMainLooper())
        }
    }

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        // False, not an error, before the provider has kept a context.
        val context = LanmefenContextProvider.getContext() ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun hideSoftKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
