/*
 * Resolves the SIGHTING_URL module domain once, at construction. It then creates a new
 * InitApiService through LanmefenInitClient every time apiService is read.
 */
package com.alnovex.initv2.retrofit

import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType

internal class InitApiUtils {
    var baseUrl = "https://api.example/"

    init {
        baseUrl = EndPoints.getDomainFor(VzModuleType.SIGHTING_URL) + "/"
    }

    val apiService: InitApiService
        get() = LanmefenInitClient.getClient(baseUrl).create(InitApiService::class.java)
}
