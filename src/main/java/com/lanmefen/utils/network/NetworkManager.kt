/*
 * Builds, on first read, a Retrofit client for one API interface whose methods return
 * NetworkRequest. Every request goes through an OkHttp client that adds the User-Agent, and bodies
 * are converted as plain scalars first, then as leniently parsed JSON. setBaseUrl must come before
 * the first read of client: the lazy value is built once, so a later setBaseUrl has no effect, and
 * a read with no base URL throws.
 */
package com.lanmefen.utils.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Builds the Retrofit client of one API interface, whose calls return NetworkRequest. The base URL
 * must be set before the client is first read.
 */
class NetworkManager(private val apiClass: Class<*>, userAgent: String) {

    private var baseUrl: String? = null
    private val httpClient = OkHttpClient.Builder().addInterceptor(AgentInterceptor(userAgent)).build()

    /**
     * Typed Any, so callers cast it to the interface class given to the constructor.
     */
    val client: Any by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl ?: throw IllegalStateException("setBaseUrl was not called"))
            .client(httpClient)
            .addCallAdapterFactory(NetworkRequestAdapterFactory)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
            .create(apiClass)
    }

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    private object NetworkRequestAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try its other adapter factories for return types other
            // than NetworkRequest.
            if (getRawType(returnType) != NetworkRequest::class.java) return null
            val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, NetworkRequest<Any>> {
                override fun responseType(): Type = bodyType
                override fun adapt(call: Call<Any>): NetworkRequest<Any> = NetworkRequest(call, retrofit.callbackExecutor())
            }
        }
    }
}
