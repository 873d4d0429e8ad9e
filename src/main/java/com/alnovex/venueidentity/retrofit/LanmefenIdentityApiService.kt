/*
 * Declares two Retrofit calls that each take the full Authorization value from the caller: a GET
 * of the user's info mapped to UserInfo, and a PUT of an UpdateUserObject whose raw reply body
 * comes back unparsed.
 */
package com.alnovex.venueidentity.retrofit

import com.alnovex.venueidentity.model.UpdateUserObject
import com.alnovex.venueidentity.model.UserInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The identity server's user calls, made with the signed-in user's auth header.
 */
interface LanmefenIdentityApiService {

    @GET("oauth2/userinfo")
    fun getUserInfo(@Header("Authorization") authorization: String): Call<UserInfo>

    @PUT("scim2/Users/{id}")
    fun updateProfile(
        @Header("Authorization") authorization: String,
        @Path("id") id: String?,
        @Body user: UpdateUserObject
    ): Call<ResponseBody>
}
