/*
 * Broadcast action string for received notifications, namespaced under the app package.
 */
package com.lanmefen.superbowl.utils

object IntentAction {
    const val NOTIFICATION_RECEIVED = "com.lanmefen.superbowl.notification_received"
}
