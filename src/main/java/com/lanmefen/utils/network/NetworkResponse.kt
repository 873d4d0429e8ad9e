/*
 * Wraps a Retrofit response so listeners read only its body and status code, with a readable
 * toString.
 */
package com.lanmefen.utils.network

import retrofit2.Response

/**
 * A successful answer of a NetworkRequest.
 */
class NetworkResponse<T>(private val response: Response<T>) {

    fun body(): T? = response.body()

    fun code(): Int = response.code()

    override fun toString(): String = "NetworkResponse(code=${response.code()}, body=${response.body()})"
}
