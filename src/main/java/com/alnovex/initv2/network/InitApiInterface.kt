package com.alnovex.initv2.network

import com.alnovex.initv2.model.UserAppData
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceInfo
import com.alnovex.initv2.new_model.EmKitInit
import com.alnovex.initv2.new_model.IdentityGuid
import com.lanmefen.utils.network.NetworkRequest
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit service of the init (Cards) server. Paths are relative to the CARDS domain.
 */
interface InitApiInterface {

    @POST("eMcard_V21/{emKitApiKey}/init")
    fun initEmKit(@Path("emKitApiKey") emKitApiKey: String?, @Body body: IdentityGuid): NetworkRequest<EmKitInit>

    @GET("eMcard_V21/{emKitApiKey}/application")
    fun getApplicationInfo(@Path("emKitApiKey") emKitApiKey: String?): NetworkRequest<ApplicationData>

    @POST("eMcard_V21/{emKitApiKey}/device")
    fun setDeviceInfo(@Path("emKitApiKey") emKitApiKey: String?, @Body body: DeviceInfo): NetworkRequest<ResponseBody>

    /** The app user of this user id, the same resource that the identity module reads. */
    @POST("eMcard_V21/appUsers/{emp2UserId}")
    fun updateUserData(@Path("emp2UserId") emp2UserId: String, @Body body: RequestBody): NetworkRequest<UserAppData>

    @POST("eMcard_V21/{emKitApiKey}/logout/{emp2UserId}")
    fun emKitLogOut(@Path("emKitApiKey") emKitApiKey: String, @Path("emp2UserId") emp2UserId: String): NetworkRequest<ResponseBody>
}
