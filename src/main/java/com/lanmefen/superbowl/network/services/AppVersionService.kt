/*
 * Retrofit suspend call that fetches a JSON map of version entries keyed by string.
 */
package com.lanmefen.superbowl.network.services

import android.util.ArrayMap

import com.lanmefen.superbowl.models.Version

import retrofit2.http.GET

interface AppVersionService {

    @GET("/NflE8Qw7ev/nflevents_version.json")
    suspend fun getAppVersion(): ArrayMap<String, Version>
}
