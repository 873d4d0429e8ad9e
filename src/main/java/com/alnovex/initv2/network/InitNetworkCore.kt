/*
 * Callback-style contract for the init server: each call returns nothing and reports its result or
 * failure through the listener it is given.
 */
package com.alnovex.initv2.network

import com.alnovex.initv2.model.UserAppData
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceData
import com.alnovex.initv2.new_model.EmKitInit
import com.lanmefen.utils.network.BaseResponseLessListener
import com.lanmefen.utils.network.NetworkListener
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * The init server's calls, each reporting to its listener.
 */
interface InitNetworkCore {
    /**
     * The GUID is nullable; a null one stands for an anonymous device.
     */
    fun initEmKit(identityGuid: String?, listener: NetworkListener<EmKitInit>)
    fun getApplicationInfo(listener: NetworkListener<ApplicationData>)
    /**
     * Reports through a BaseResponseLessListener, so success carries no body to read.
     */
    fun setDeviceInfo(emp2UserId: String?, deviceData: DeviceData, listener: BaseResponseLessListener)
    fun updateUserData(emp2UserId: String?, body: RequestBody, listener: NetworkListener<UserAppData>)
    fun emKitUserLogOut(emp2UserId: String?, listener: NetworkListener<ResponseBody>)
}
