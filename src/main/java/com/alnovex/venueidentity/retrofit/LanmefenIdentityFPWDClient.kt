package com.alnovex.venueidentity.retrofit

import com.lanmefen.utils.network.AgentInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Singleton for creating lightweight Retrofit instances used in Forgot
 * Password (FPWD) flows.
 *
 * Unlike [LanmefenIdentityClient], this client does **not** include a
 * Gson converter — it only uses the Scalars converter.
 */
object LanmefenIdentityFPWDClient {

    /**
     * Every getClient call overwrites this field. The value returned is always the instance built
     * in that same call.
     */
    private var retrofit: Retrofit? = null

    /**
     * Creates a [Retrofit] instance configured for the FPWD API.
     *
     * The client is configured with a 60-second connect timeout and
     * an [AgentInterceptor].
     *
     * @param baseUrl The base URL for the identity API.
     * @return A configured [Retrofit] instance.
     */
    @JvmStatic
    fun getClient(baseUrl: String): Retrofit{
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Identity/1.0"))
            .build()

        // With only Scalars, responses must be read as String or primitives. Any JSON model type
        // used through this instance has no converter.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(client)
            .build()
        return retrofit as Retrofit
    }
}
