/*
 * Builds Retrofit instances for the CARDS module domain. They use a one-minute connect timeout,
 * 60-second read and write timeouts, an AgentInterceptor tagged "Init/2.0" and Gson conversion.
 * getClient and getVenueClient have the same body. Each call builds a new OkHttpClient and
 * Retrofit and overwrites the retrofit and BASE_URL fields, so the returned instance is always
 * freshly built.
 */
package com.alnovex.initv2.retrofit

import com.lanmefen.utils.network.AgentInterceptor
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var retrofit: Retrofit? = null
    /**
     * Overwritten at the start of each getter before it is used.
     */
    private var BASE_URL = "https://api.example/"
    @JvmStatic
    fun getClient(): Retrofit {
        // The trailing "/" is needed because Retrofit rejects a base URL that does not end in a
        // slash.
        BASE_URL = EndPoints.getDomainFor(VzModuleType.CARDS) + "/"
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Init/2.0"))
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit!!
    }

    @JvmStatic
    fun getVenueClient(): Retrofit {
        BASE_URL = EndPoints.getDomainFor(VzModuleType.CARDS) + "/"
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AgentInterceptor("Init/2.0"))
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit!!
    }
}
