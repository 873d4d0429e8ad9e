package com.alnovex.initv2.retrofit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The proxy's calls: the target path (app id, "api-v2" and the target), its query parameters and
 * the headers (content type, JWT, custom ones) are given per call.
 */
interface LanmefenProxyApiServices {

    @GET
    fun getResponseFromGET(
        @Url url: String,
        @QueryMap parameters: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Call<String>

    @POST
    fun getResponseFromPOST(
        @Url url: String,
        @QueryMap parameters: Map<String, String>,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Call<String>

    @PUT
    fun getResponseFromPUT(
        @Url url: String,
        @QueryMap parameters: Map<String, String>,
        @HeaderMap headers: Map<String, String>,
        @Body body: String
    ): Call<String>

    @GET
    fun getPDFResponseFromGET(
        @Url url: String,
        @QueryMap parameters: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>
}
