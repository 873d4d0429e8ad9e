/*
 * Retrofit-backed implementation of the app version contract. The init block builds one Retrofit
 * client whose base URL comes from a string resource, with Gson decoding and a coroutine call
 * adapter. It then creates the service proxy that getAppVersion delegates to. Construction needs
 * the context provider to return a context, or the non-null assertion throws.
 */
package com.lanmefen.superbowl.network.managers

import android.util.ArrayMap

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.models.Version
import com.lanmefen.superbowl.network.cores.AppVersionCore
import com.lanmefen.superbowl.network.services.AppVersionService
import com.lanmefen.utils.LanmefenContextProvider

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppVersionManager : AppVersionCore {
  private val retrofit: Retrofit
  private val appVersionService: AppVersionService

  init {
    // The logging interceptor is installed with level NONE, so it logs no request or response.
    retrofit = Retrofit.Builder().baseUrl(LanmefenContextProvider.getContext()!!.getString(R.string.app_version_host)).client(
      OkHttpClient.Builder().apply {
        addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
      }.build()
    ).addCallAdapterFactory(CoroutineCallAdapterFactory()).addConverterFactory(
      GsonConverterFactory.create(GsonBuilder().create())
    ).build()

    appVersionService = retrofit.create(AppVersionService::class.java)
  }

  /**
   * Delegates to the service proxy, and any exception it raises reaches the caller unchanged.
   */
  override suspend fun getAppVersion(): ArrayMap<String, Version> {
    return appVersionService.getAppVersion()
  }
}
