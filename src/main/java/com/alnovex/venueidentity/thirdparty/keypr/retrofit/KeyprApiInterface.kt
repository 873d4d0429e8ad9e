package com.alnovex.venueidentity.thirdparty.keypr.retrofit

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * KeyPR's calls: a JWT of the venue's identity is exchanged for a KeyPR token, which the
 * reservation calls carry.
 */
interface KeyprApiInterface {

    @POST("keypr/v1/authenticate")
    fun authenticate(@Body body: String): Call<String>

    @GET("keypr/v1/reservations")
    fun getActiveReservations(@Header("Authorization") token: String): Call<String>

    @POST("keypr/v1/reservations/init")
    fun initReservations(@Header("Authorization") token: String): Call<String>

    @GET("keypr/v1/reservations/{reservationId}")
    fun getReservation(@Header("Authorization") token: String, @Path("reservationId") reservationId: String): Call<String>
}
