/*
 * Implements InitCore by combining the network layer, the init persistence store and the device
 * manager. Stored values such as the user ID, ad settings and URLs are read from persistence on
 * every access and never cached here. Network operations build their input, call InitNetworkCore
 * and report through the caller's listener, and some save results to persistence on success.
 * initEmKit starts the chain: it saves the init response, then calls sendDeviceInfo. That call
 * waits for the device's ad lookup, checks the user ID and device key, and uploads only data that
 * differs from what was stored.
 */
package com.alnovex.initv2.core

import com.google.gson.Gson
import com.alnovex.initv2.holder.EmkitUpdateUserNotifier
import com.alnovex.initv2.model.UserAppData
import com.alnovex.initv2.network.InitNetworkCore
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceData
import com.alnovex.initv2.new_model.DeviceInfo
import com.alnovex.initv2.new_model.EmKitInit
import com.alnovex.initv2.persistence.InitPersistence
import com.lanmefen.utils.logs.Logger
import com.lanmefen.utils.network.BaseResponseLessListener
import com.lanmefen.utils.network.NetworkListener
import com.lanmefen.utils.network.NetworkResponse
import com.lanmefen.utils.utils.VzCalendar
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InitManager (
    internal val network: InitNetworkCore,
    internal val persistence: InitPersistence,
    private val device: DeviceCore) : InitCore {

    private val TAG = "InitManager"

    /**
     * Read on each access; emKitUserLogOut does not delete it, only clearVzUserId does.
     */
    override val vzUserId: String?
        get() = persistence.loadVzUserId()

    override fun clearVzUserId() {
        persistence.deleteVzUserId()
    }

    override val initReceivedTime: Long?
        get() = persistence.loadInitReceivedTime()

    override val adId: String?
        get() = persistence.loadAdId()

    override fun setAdId(adId: String) {
        persistence.saveAdId(adId)
    }

    override val adOptIn: Boolean
        get() = persistence.loadAdOptIn()

    override fun setAdOptIn(adOptIn: Boolean) {
        persistence.saveAdOptIn(adOptIn)
    }

    /**
     * Same as the five-argument overload, with no extra top-level fields.
     */
    override fun updateUserInfo(appUserId: String?, profileProperties: Map<String, String>?,
                                externalUserIds: Map<String, String>?, notifier: EmkitUpdateUserNotifier?) {
        updateUserInfo(appUserId, profileProperties, externalUserIds, null, notifier)
    }

    /**
     * Builds the JSON body and posts it for the stored user ID. Example: appUserId "u1", profile
     * {"age":"30"} and external IDs {"crm":"9"} give
     * {"appUserId":"u1","device":{...},"userProfile":[{"propertyName":"age","propertyValue":"30"}],"externalUserIds":{"crm":"9"}}.
     */
    override fun updateUserInfo(appUserId: String?, profileProperties: Map<String, String>?,
                                externalUserIds: Map<String, String>?, extraDataMap: Map<String, String>?,
                                notifier: EmkitUpdateUserNotifier?) {
        val data = JSONObject()
        try {
            appUserId?.let{ data.put("appUserId", appUserId)}
            val deviceObject = JSONObject()
            device.getDeviceKey()?.let { deviceObject.put("deviceKey", device.getDeviceKey()) }
            device.getAndroidId()?.let { deviceObject.put("androidId", device.getAndroidId()) }
            // The device object is added only when at least one of the two IDs is non-null;
            // otherwise the body has no "device" key.
            if(device.getDeviceKey() != null || device.getAndroidId() != null){
                data.put("device", deviceObject)
            }
            // Despite its name, this object holds the external user IDs.
            val profileObject = JSONObject()
            val profileArray = JSONArray()

            profileProperties?.let {
                for(profileProp in it.keys) {
                    val profilePropertyObject = JSONObject()
                    profilePropertyObject.put("propertyName", profileProp)
                    profilePropertyObject.put("propertyValue", it[profileProp])

                    profileArray.put(profilePropertyObject)
                }
                data.put("userProfile", profileArray)
            }

            externalUserIds?.let {
                for(externalUserId in it.keys) {
                    profileObject.put(externalUserId, externalUserIds[externalUserId])
                }
                data.put("externalUserIds", profileObject)
            }

            // Extra entries go at the top level and are written last, so a key such as "appUserId"
            // or "device" here replaces the value set above.
            extraDataMap?.let {
                for(extraDatas in it.keys) {
                    data.put(extraDatas, it[extraDatas])
                }
            }

        } catch (e: JSONException) {
            /*
             * Something went wrong
             */
        }
        // If a JSONException stops the build above, the fields added before it are still sent.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString())
        // The user ID is passed as read from persistence, even when it is null.
        network.updateUserData(vzUserId, requestBody,
            object : NetworkListener<UserAppData> {
                override fun onResponse(request: Request, response: NetworkResponse<UserAppData>) {
                    Logger.i(TAG, response.toString())
                    // The response body is serialized back to a JSON string for the notifier.
                    notifier?.onUpdateUserSuccess(Gson().toJson(response.body()))
                }

                override fun onFailure(request: Request?, t: Throwable) {
                    Logger.i(TAG, "error")
                    notifier?.onUpdateUserError()
                }
            }
        )
    }

    override fun emKitUserLogOut(emKitSignOutListener: SignOutListener?) {
        network.emKitUserLogOut(vzUserId, object : NetworkListener<ResponseBody> {
            override fun onResponse(request: Request, response: NetworkResponse<ResponseBody>) {
                emKitSignOutListener?.onSuccess()
            }

            override fun onFailure(request: Request?, t: Throwable) {
                emKitSignOutListener?.onFailure(t.message)
            }
        })
    }

    /**
     * On success, the init response and the current time are saved and the caller is notified
     * before device info is sent. That send uses an empty listener, so its outcome is not
     * reported.
     */
    override fun initEmKit(identityGuid: String?, emkitInitListener: EmKitInitListener?) {
        network.initEmKit(identityGuid, object : NetworkListener<EmKitInit> {
            override fun onResponse(request: Request, response: NetworkResponse<EmKitInit>) {
                persistence.saveEmKitInitInfo(response.body())
                persistence.saveInitReceivedTime(VzCalendar().timeInMillis)
                emkitInitListener?.onSuccess()
                sendDeviceInfo(object : DeviceInfoListener {
                    override fun onSuccess(deviceData: DeviceData) {
                    }
                    override fun onFailure(errorMessage: String?) {
                    }
                })

            }

            override fun onFailure(request: Request, t: Throwable) {
                // The time is saved on failure too, so initReceivedTime marks the last attempt,
                // not the last success.
                persistence.saveInitReceivedTime(VzCalendar().timeInMillis)
                emkitInitListener?.onFailure(t.message)
            }
        })
    }

    /**
     * Three paths: with no user ID the listener gets null; with cached application data it gets
     * that data without a request; otherwise the data is fetched and cached, so later calls reuse
     * it.
     */
    override fun getApplicationInfo(applicationDataListener: ApplicationDataListener?) {
        if (vzUserId.isNullOrEmpty()) {
            applicationDataListener?.onSuccess(null)
        } else {
            val applicationData = persistence.loadApplicationData()
            if (applicationData != null) {
                applicationDataListener?.onSuccess(applicationData)
            } else {
                network.getApplicationInfo(object : NetworkListener<ApplicationData> {
                    override fun onResponse(
                        request: Request,
                        response: NetworkResponse<ApplicationData>
                    ) {
                        persistence.saveApplicationData(response.body())
                        applicationDataListener?.onSuccess(response.body())
                    }

                    override fun onFailure(request: Request, t: Throwable) {
                        applicationDataListener?.onFailure(t.message)
                    }
                })
            }
        }
    }

    override val sightingURL: String?
        get() = persistence.loadSightingURL()

    override val beaconsURL: String?
        get() = persistence.loadBeaconsURL()

    /**
     * The stored device info is loaded before the ad lookup starts and compared with the new
     * DeviceInfo once the lookup succeeds. The network is called only when the two are not equal.
     */
    override fun sendDeviceInfo(inputDeviceInfoListener: DeviceInfoListener?) {
        val storedDeviceInfo = persistence.loadDeviceInfo()
        device.loadDeviceAdInfo(object : DeviceInfoListener {
            override fun onSuccess(deviceData: DeviceData) {
                // check vz user id
                val vzUserId = vzUserId
                if (vzUserId.isNullOrEmpty()) {
                    inputDeviceInfoListener?.onFailure("Lanmefen User ID not found")
                    return
                }
                // check device key
                if (deviceData.deviceKey.isNullOrEmpty()) {
                    inputDeviceInfoListener?.onFailure("Firebase Token ID not found")
                    return
                }
                val deviceInfo = DeviceInfo(vzUserId, deviceData)
                // If the device info is equal to the one saved, don't send it again
                if (deviceInfo == storedDeviceInfo) {
                    inputDeviceInfoListener?.onSuccess(deviceData)
                    return
                }
                // Send the new device info to the backend
                network.setDeviceInfo(vzUserId, deviceData, object : BaseResponseLessListener {
                    // The new info is stored only after the backend accepts it. A failed upload
                    // therefore leaves the old value in place, and the next call tries again.
                    override fun onResponse(request: Request) {
                        // Save the new device info to the persistence
                        persistence.saveDeviceInfo(deviceInfo)
                        // Return the device data to the listener
                        inputDeviceInfoListener?.onSuccess(deviceData)
                    }

                    override fun onFailure(request: Request, t: Throwable) {
                        // Send device info error
                        inputDeviceInfoListener?.onFailure(t.message)
                    }
                })
            }

            // Errors from the ad lookup, such as missing Play Services or no ad ID, are passed
            // through unchanged.
            override fun onFailure(errorMessage: String?) {
                inputDeviceInfoListener?.onFailure(errorMessage)
            }
        })
    }
}
