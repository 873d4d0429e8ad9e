/*
 * Contract for a suspending fetch of app version entries keyed by string.
 */
package com.lanmefen.superbowl.network.cores

import android.util.ArrayMap

import com.lanmefen.superbowl.models.Version

interface AppVersionCore {
  suspend fun getAppVersion(): ArrayMap<String, Version>
}
