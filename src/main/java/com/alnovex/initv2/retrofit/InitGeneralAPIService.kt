/*
 * Posts a sightings JSON payload to the sighting URL held by InitCore and reports the result
 * through EmkitSightingsNotifier. The call is enqueued, so submitSightings returns at once. The
 * notifier is called later from Retrofit's callback, with either onSuccess and the response text
 * or onFailure.
 */
package com.alnovex.initv2.retrofit

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.alnovex.initv2.core.InitConfig
import com.alnovex.initv2.core.InitCore
import com.alnovex.initv2.holder.EmkitSightingsNotifier
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InitGeneralAPIService(context: Context) {
    private val initManager: InitCore = InitConfig.buildInitCore(context)
    fun submitSightings(finalJson: String?, notifier: EmkitSightingsNotifier) {
        val sightingLat = initManager.sightingURL
        // With no stored sighting URL, an empty string is passed as the request URL argument.
        val sightingURL = sightingLat ?: ""
        val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        // A null payload is sent as an empty body.
        val body: RequestBody = RequestBody.create(mediaType, finalJson ?: "")
        val services = InitApiUtils()
        val callAPI = services.apiService.submitSightings(sightingURL, "application/json", body)
        callAPI.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log.e(ContentValues.TAG, "Sightings Success" + response.body())
                // Only 200 counts as success, so another 2xx code such as 204 still reaches
                // onFailure.
                if (response.code() == 200) {
                    try {
                        // If reading the body throws IOException, the notifier's onFailure is
                        // called.
                        val str = response.body()!!.string()
                        notifier.onSuccess(str)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        notifier.onFailure()
                    }
                } else {
                    notifier.onFailure()
                }
            }

            // Reached on network errors or cancellation, when no HTTP response was received.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e(ContentValues.TAG, "Unable to submit Get to API.")
                notifier.onFailure()
            }
        })
    }
}
