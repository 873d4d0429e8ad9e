package com.lanmefen.utils.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the module's name and version as the User-Agent of every request.
 */
class AgentInterceptor @JvmOverloads constructor(private val agent: String = "Lanmefen/1.0") : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", "$agent (Android ${android.os.Build.VERSION.RELEASE})")
            .build()
        return chain.proceed(request)
    }
}
