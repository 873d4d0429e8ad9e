package com.lanmefen.utils.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The return type of the SDK's Retrofit interfaces: a call that reports to a NetworkListener.
 */
class NetworkRequest<T>(private val call: Call<T>) {

    fun enqueue(listener: NetworkListener<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    listener.onResponse(call.request(), NetworkResponse(response))
                } else {
                    listener.onFailure(call.request(), HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                listener.onFailure(call.request(), t)
            }
        })
    }
}
