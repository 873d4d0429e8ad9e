/*
 * Sends the init module's API calls through one InitApiInterface client built at construction,
 * passing the constructor's api key with every call except updateUserData. Each method builds its
 * body, enqueues the call and routes the outcome to the caller's listener. Missing ids are
 * reported through onFailure with a null request, and nothing is sent.
 */
package com.alnovex.initv2.network

import com.alnovex.initv2.model.UserAppData
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceData
import com.alnovex.initv2.new_model.DeviceInfo
import com.alnovex.initv2.new_model.EmKitInit
import com.alnovex.initv2.new_model.IdentityGuid
import com.lanmefen.utils.network.BaseResponseLessListener
import com.lanmefen.utils.network.NetworkListener
import com.lanmefen.utils.network.NetworkManager
import com.lanmefen.utils.network.NetworkResponse
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

class InitNetwork(private val emKitApiKey: String?) : InitNetworkCore {

    private var networkClient: InitApiInterface

    init {
        val apiClass = InitApiInterface::class.java
        val nm = NetworkManager(apiClass,"Init/6.0.0")
        nm.setBaseUrl("${EndPoints.getDomainFor(VzModuleType.CARDS)}/")
        // The cast assumes the manager's client implements InitApiInterface; otherwise
        // construction fails with a ClassCastException.
        networkClient = nm.client as InitApiInterface
    }

    override fun initEmKit(identityGuid: String?, listener: NetworkListener<EmKitInit>) {
        val initBody = IdentityGuid(identityGuid)
        // A null emKitApiKey or identityGuid is passed on unchecked here, unlike in
        // emKitUserLogOut.
        networkClient.initEmKit(emKitApiKey, initBody).enqueue(listener)
    }

    override fun getApplicationInfo(listener: NetworkListener<ApplicationData>) {
        networkClient.getApplicationInfo(emKitApiKey).enqueue(listener)
    }

    override fun setDeviceInfo(emp2UserId: String?, deviceData: DeviceData, listener: BaseResponseLessListener) {
        val requestBody = DeviceInfo(emp2UserId, deviceData)
        // The response body is dropped, so on success only the request reaches the caller's
        // listener; failures pass through unchanged.
        networkClient.setDeviceInfo(emKitApiKey, requestBody).enqueue(object : NetworkListener<ResponseBody> {
                override fun onResponse(request: Request, response: NetworkResponse<ResponseBody>) {
                    listener.onResponse(request)
                }

                override fun onFailure(request: Request?, t: Throwable) {
                    listener.onFailure(request, t)
                }
            })
    }

    override fun updateUserData(emp2UserId: String?, body: RequestBody, listener: NetworkListener<UserAppData>) {
        // A null id fails at once on the calling thread with a null request, and no call is made.
        if (emp2UserId != null)
            networkClient.updateUserData(emp2UserId, body).enqueue(listener)
        else
            listener.onFailure(null, Throwable("the emp2UserId can't be null"))
    }

    override fun emKitUserLogOut(emp2UserId: String?, listener: NetworkListener<ResponseBody>) {
        // The api key is checked first, so when both values are null the reported failure names
        // the api key.
        if (emKitApiKey != null && emp2UserId != null)
            networkClient.emKitLogOut(emKitApiKey, emp2UserId).enqueue(listener)
        else if (emKitApiKey == null)
            listener.onFailure(null, Throwable("the emKitApiKey can't be null"))
        else
            listener.onFailure(null, Throwable("the emp2UserId can't be null"))
    }

}
