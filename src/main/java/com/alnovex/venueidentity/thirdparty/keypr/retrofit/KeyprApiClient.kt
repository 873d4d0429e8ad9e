package com.alnovex.venueidentity.thirdparty.keypr.retrofit

import com.lanmefen.utils.network.AgentInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Singleton factory for creating Retrofit instances to communicate
 * with the KeyPR third-party service.
 *
 * Provides two pre-configured clients:
 *  - [getClient] — Uses the Scalars converter for plain-text responses.
 *  - [getGSONClient] — Uses the Gson converter for JSON responses.
 *
 * Both clients apply consistent timeout settings (60-second connect,
 * 60-second read/write) and attach an [AgentInterceptor] tagged
 * "Identity/1.0".
 */
object KeyprApiClient {

    /**
     * Shared by both builders and overwritten by each call, so it only reflects whichever client
     * was built last.
     */
    private var retrofit: Retrofit? = null

    /**
     * Builds a Retrofit instance with Scalars converter support.
     *
     * @param baseURL The base URL of the KeyPR API endpoint.
     * @return A configured [Retrofit] instance for plain-text responses.
     */
    @JvmStatic
    fun getClient(baseURL: String): Retrofit {
        // A fresh OkHttpClient, with its own connection pool, is built per call. Reusing the
        // returned Retrofit avoids creating one pool per request.
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Identity/1.0"))
            .build()

        // With only Scalars, this instance suits endpoints whose bodies are read as String or
        // primitives. JSON model types have no converter here.
        retrofit = Retrofit.Builder()
            .baseUrl(baseURL)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        return retrofit as Retrofit
    }

    /**
     * Builds a Retrofit instance with Gson converter support.
     *
     * @param baseURL The base URL of the KeyPR API endpoint.
     * @return A configured [Retrofit] instance for JSON responses.
     */
    @JvmStatic
    fun getGSONClient(baseURL: String): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Identity/1.0"))
            .build()

        // With only Gson, every body type, including String, is converted as JSON. Use getClient()
        // for endpoints whose body should be taken as raw text.
        retrofit = Retrofit.Builder()
            .baseUrl(baseURL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit as Retrofit
    }
}
