/*
 * Keeps a shared screen-state flag. Screen-off broadcasts clear it, screen-on broadcasts set it,
 * and other actions leave it unchanged.
 */
package com.alnovex.initv2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_SCREEN_OFF) {
                        isScreenOn = false
                } else if (intent.action == Intent.ACTION_SCREEN_ON) {
                        isScreenOn = true
                }

        }
        companion object{
                /**
                 * Starts true until the first screen broadcast arrives.
                 */
                var isScreenOn: Boolean = true
        }
}
