package com.lanmefen.utils.network

import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The return type of the SDK's Retrofit interfaces: a call that reports to a NetworkListener, through
 * Retrofit's callback executor (the main thread on Android), as Retrofit's own adapters deliver.
 */
class NetworkRequest<T>(private val call: Call<T>, private val callbackExecutor: Executor?) {

    fun enqueue(listener: NetworkListener<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = deliver {
                if (response.isSuccessful) {
                    listener.onResponse(call.request(), NetworkResponse(response))
                } else {
                    listener.onFailure(call.request(), HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) = deliver {
                listener.onFailure(call.request(), t)
            }
        })
    }

    private fun deliver(answer: () -> Unit) {
        callbackExecutor?.execute(answer) ?: answer()
    }
}
