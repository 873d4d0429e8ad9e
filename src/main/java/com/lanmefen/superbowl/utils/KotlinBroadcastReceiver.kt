/*
 * Wraps a lambda as a BroadcastReceiver that callers can register and unregister with a nullable
 * Context. A null context makes either call do nothing.
 */
package com.lanmefen.superbowl.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class KotlinBroadcastReceiver(private val f: (context: Context, intent: Intent) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        f(context, intent)
    }

    fun register(context: Context?, action: String) = register(context, IntentFilter(action))

    fun register(context: Context?, intentFilter: IntentFilter) {
        if (context != null) {
            try {
                // From API 33 the receiver is registered as not exported, so broadcasts from other
                // apps do not reach it. Any registration exception is swallowed.
                if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                else context.registerReceiver(this, intentFilter)
            } catch (e: Exception) {
                //no-op
            }
        }
    }

    fun unregister(context: Context?) {
        if (context != null) {
            try {
                // Unregistering a receiver that is not registered throws, and the catch absorbs
                // it, so repeated unregister calls do not crash.
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                //no-op
            }
        }
    }
}
