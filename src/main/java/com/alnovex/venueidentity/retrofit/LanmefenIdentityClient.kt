package com.alnovex.venueidentity.retrofit

import com.lanmefen.utils.network.AgentInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Singleton provider for Retrofit instances used by the Lanmefen Identity SDK.
 *
 * This Retrofit client manages JSON serialization/deserialization using Gson,
 * applies network timeouts (1 min for connect, 60 sec for read/write),
 * and installs an agent interceptor for all outgoing HTTP requests.
 *
 * Includes:
 *  - Gson converter for JSON parsing
 *  - Scalars converter for raw string responses
 *  - Agent interceptor tagged "Identity/1.0"
 *
 * Use [getClient] to retrieve a standard JSON Retrofit instance, or
 * [getStringClient] for endpoints that return plain text responses.
 */
object LanmefenIdentityClient {
    /**
     * Holds only the most recently built instance. Both builders overwrite it, so nothing is
     * reused between calls.
     */
    private var retrofit: Retrofit? = null

    /**
     * Creates a new [Retrofit] instance configured with the given [baseUrl].
     *
     * @param baseUrl The API base URL for this Retrofit instance.
     * @return Retrofit instance with Gson, OkHttpClient, and agent interceptor.
     */
    @JvmStatic
    fun getClient(baseUrl: String): Retrofit {
        // Each call builds a new OkHttpClient with its own connection pool. The 1-minute connect
        // timeout equals the 60-second read and write limits.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Identity/1.0"))
            .build()

        // Order matters. Retrofit uses the first factory that accepts a type, and Gson accepts
        // every type, so String bodies here also go through Gson.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        // The field is assigned just above and never reset to null, so this cast does not fail.
        return retrofit as Retrofit
    }

    /**
     * Creates a Retrofit instance for APIs that return plain-text responses
     * instead of JSON. Adds Scalars converter for raw string handling.
     *
     * @param baseUrl The API base URL for this Retrofit instance.
     * @return Retrofit instance configured for scalar string responses.
     */
    fun getStringClient(baseUrl: String): Retrofit {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Identity/1.0"))
            .build()
        // With only Scalars, service methods using this instance may declare String, primitive or
        // boxed-primitive bodies only. Model types have no converter.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
        return retrofit as Retrofit
    }
}
