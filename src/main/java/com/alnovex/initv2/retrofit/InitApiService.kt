package com.alnovex.initv2.retrofit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Sightings go to the URL that the app's config names (ApplicationData.sightingURL).
 */
interface InitApiService {

    @POST
    fun submitSightings(
        @Url url: String,
        @Header("Content-Type") contentType: String,
        @Body body: RequestBody
    ): Call<ResponseBody>
}
