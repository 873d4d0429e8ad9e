/*
 * Stores the notification toggle and the sign-in method string in one private SharedPreferences
 * file. Every call opens that file by name, so callers only need a Context.
 */
package com.lanmefen.superbowl.utils

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {
    private const val PREFERENCE_NAME: String = "nfl_preference_name"
    private const val AUTH_SIGN_METHOD: String = "authentication_used_method"
    private const val NOTIFICATION_ENABLED: String = "notification_enabled"

    const val HOST : String = "host"

    const val ARCHTICS : String = "archtics"

    private fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    private fun editor(context: Context): SharedPreferences.Editor {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
    }

    fun setNotificationEnabled(context: Context, notificationEnabled: Boolean) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor(context).putBoolean(NOTIFICATION_ENABLED, notificationEnabled).apply()
    }

    fun isNotificationEnabled(context: Context): Boolean {
        // Notifications count as off until a value has been saved.
        return preferences(context).getBoolean(NOTIFICATION_ENABLED, false)
    }

    fun setAuthenticationMethod(context: Context, method: String) {
        editor(context).putString(AUTH_SIGN_METHOD, method).apply()
    }

    fun getAuthenticationMethod(context: Context): String? {
        // Returns "none" when no method has been stored.
        return preferences(context).getString(AUTH_SIGN_METHOD, "none")
    }
}
