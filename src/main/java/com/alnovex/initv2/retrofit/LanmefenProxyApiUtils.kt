/*
 * Resolves the PROXY module domain once, at construction. apiService uses the scalars client and
 * gSonAPIService uses the Gson client, and each read builds a new client.
 */
package com.alnovex.initv2.retrofit

import android.content.Context
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType

internal class LanmefenProxyApiUtils(internal var context: Context) {
    var baseUrl = "http://dev-proxy.example:8080/"
    var basePath = "%1\$s/api-v2/"

    init {
        baseUrl = EndPoints.getDomainFor(VzModuleType.PROXY) + "/"
    }

    val apiService: LanmefenProxyApiServices
        get() = LanmefenProxyClient.getClient(baseUrl).create(LanmefenProxyApiServices::class.java)

    val gSonAPIService: LanmefenProxyApiServices
        get() = LanmefenProxyClient.getGsonClient(baseUrl).create(LanmefenProxyApiServices::class.java)
}
