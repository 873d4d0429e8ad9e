/*
 * Builds a Retrofit instance for the base URL the caller gives. It uses Gson conversion, the
 * "Init/2.0" agent interceptor and the same timeouts as the other clients. Each call makes a new
 * OkHttpClient and Retrofit, and the retrofit field only holds the latest one.
 */
package com.alnovex.initv2.retrofit

import com.lanmefen.utils.network.AgentInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object LanmefenInitClient {
    private var retrofit: Retrofit? = null
    /**
     * baseUrl must end in "/", or Retrofit rejects it.
     */
    fun getClient(baseUrl: String): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Init/2.0"))
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit!!
    }
}
