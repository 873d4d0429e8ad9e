/*
 * Process-wide holder for the app version networking core. initialize must run before
 * getAppVersionCore, because reading the lateinit instance earlier throws. The atomic flag makes
 * later initialize calls do nothing.
 */
package com.lanmefen.superbowl.network

import android.content.Context

import com.lanmefen.superbowl.network.cores.AppVersionCore
import com.lanmefen.superbowl.network.managers.AppVersionManager

import java.util.concurrent.atomic.AtomicBoolean

class CoreConfig private constructor() {

  companion object {
    private lateinit var INSTANCE: CoreConfig
    private val isInitialized = AtomicBoolean()

    fun initialize(context: Context) {
      if (!isInitialized.getAndSet(true)) {
        INSTANCE = CoreConfig()
      }
    }

    fun getAppVersionCore(): AppVersionCore? {
      return INSTANCE?.appVersionManager
    }
  }

  /**
   * Built on first access, so the Retrofit setup waits until a caller first asks for the core.
   */
  private val appVersionManager: AppVersionCore by lazy { AppVersionManager() }
}
