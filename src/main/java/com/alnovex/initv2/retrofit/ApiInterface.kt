/*
 * Retrofit endpoint declarations only: each method returns an unstarted Call that the caller runs
 * once with execute or enqueue. All but the event log put the user id into the path, where
 * Retrofit URL-encodes it.
 */
package com.alnovex.initv2.retrofit

import com.alnovex.initv2.model.EmkitMessageObjectData
import com.alnovex.initv2.model.NotificationCategory
import com.alnovex.initv2.model.NotificationCategoryObject
import com.alnovex.initv2.model.UserAppData
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The Cards server's event log, which takes one LogVenueEvent as JSON, and the app user's own
 * resources there (details, notification categories, inbox), keyed by the SDK user id.
 */
interface ApiInterface {

    /**
     * Takes a raw RequestBody, so the caller builds the JSON and picks its media type; Retrofit
     * adds no conversion here.
     */
    @POST("v3/LogEventService")
    fun logEventService(@Body body: RequestBody): Call<ResponseBody>

    @GET("eMcard_V21/appUsers/{emp2UserId}")
    fun getUserDetails(@Path("emp2UserId") emp2UserId: String): Call<UserAppData>

    @GET("eMcard_V21/appUsers/{emp2UserId}/notificationCategories")
    fun getNotificationCategories(@Path("emp2UserId") emp2UserId: String): Call<List<NotificationCategoryObject>>

    @POST("eMcard_V21/appUsers/{emp2UserId}/notificationCategories")
    fun setNotificationCategories(@Path("emp2UserId") emp2UserId: String, @Body categories: List<NotificationCategory>): Call<ResponseBody>

    /**
     * Each map entry becomes one query parameter; an empty map sends the inbox request with no
     * query at all.
     */
    @GET("eMcard_V21/appUsers/{emp2UserId}/inbox")
    fun getInboxMessages(@Path("emp2UserId") emp2UserId: String, @QueryMap query: Map<String, String>): Call<EmkitMessageObjectData>

    @GET("eMcard_V21/appUsers/{emp2UserId}/inbox/unread")
    fun getUnreadCount(@Path("emp2UserId") emp2UserId: String): Call<Int>

    /**
     * Deletes one message by id in the path, whereas deleteMessages sends a list of ids in a POST
     * body for several at once.
     */
    @DELETE("eMcard_V21/appUsers/{emp2UserId}/inbox/{messageId}")
    fun deleteMessage(@Path("emp2UserId") emp2UserId: String, @Path("messageId") messageId: String): Call<ResponseBody>

    @POST("eMcard_V21/appUsers/{emp2UserId}/inbox/delete")
    fun deleteMessages(@Path("emp2UserId") emp2UserId: String, @Body messageIds: List<String>): Call<ResponseBody>
}
