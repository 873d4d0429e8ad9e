/*
 * Binding adapters that set a CustomSwitch's checked state without firing its change listener,
 * either from a Boolean or, for a notifications settings row, from PreferenceHelper. A separate
 * helper reports whether the system lets the app post notifications.
 */
package com.lanmefen.superbowl.utils.binding_adapters

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.BindingAdapter
import com.lanmefen.superbowl.utils.PreferenceHelper
import com.lanmefen.superbowl.widgets.CustomSwitch

/**
 * The type Switch adapter.
 */
object SwitchAdapter {

    /**
     * Sets switch value.
     *
     * @param cs   the cs
     * @param text the text
     */
    @JvmStatic
    @BindingAdapter("settingsSwitchChecked")
    fun setSwitchValue(cs: CustomSwitch, text: String) {
        // Any text containing "notifications", in any case, loads the stored preference. Other
        // text leaves the switch unchanged. Passing false keeps the listener from seeing this
        // change.
        if (text.lowercase().contains("notifications", ignoreCase = true)) cs.setChecked(PreferenceHelper.isNotificationEnabled(cs.context!!), false)
    }

    @JvmStatic
    @BindingAdapter("initValue")
    fun setSwitchValue(cs: CustomSwitch, initVal: Boolean) {
        cs.setChecked(initVal, false)
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // When notifications are off for the whole app, no channel is checked.
            if (!notificationManager.areNotificationsEnabled()) {
                return false
            }
            val channels = notificationManager.notificationChannels
            // A single channel at IMPORTANCE_NONE makes the result false even if the others are
            // on. With no channels the result stays true.
            for (channel in channels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }
            true
        } else {
            // Below Android O there are no channels, so only the app-wide setting counts.
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
