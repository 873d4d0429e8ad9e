/*
 * Builds a Retrofit instance for a given base URL with Gson conversion and an agent interceptor.
 * Its OkHttp client uses a one-minute connect timeout and 60-second read and write timeouts.
 */
package com.alnovex.chat.retrofit

import com.lanmefen.utils.network.AgentInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object EmkitChatClient {
    private var retrofit: Retrofit? = null
    fun getClient(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).addInterceptor(AgentInterceptor()).build()

        // Each call replaces the stored instance, so the field holds only the Retrofit built by
        // the latest call.
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit!!
    }
}
