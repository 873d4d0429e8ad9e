/*
 * Turns an EmkitProxyRequestObject into a call through the proxy's Retrofit services and reports
 * the outcome to a LanmefenProxyNotifier. getResponseFromProxy builds the URL from the base path
 * and appId, pulls query parameters out of it and merges headers. It then picks a GET, POST or PUT
 * call by request type. A content type of application/pdf instead sends a GET that yields a raw
 * ResponseBody. Callbacks run asynchronously: status 200 passes the body to onProxyResultSuccess,
 * and any other status or a transport failure calls onProxyResultError.
 */
package com.alnovex.initv2.utility

import android.content.Context
import com.google.gson.Gson
import com.alnovex.initv2.holder.LanmefenProxyNotifier
import com.alnovex.initv2.model.EmkitProxyEnum
import com.alnovex.initv2.model.EmkitProxyRequestObject
import com.alnovex.initv2.retrofit.LanmefenProxyApiUtils
import com.lanmefen.utils.logs.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LanmefenProxyApiService(context: Context?) {

    /**
     * A null context throws NullPointerException here, at construction.
     */
    private val proxyUtils = LanmefenProxyApiUtils(context!!)

    fun getResponseFromProxy(appId: String?, userToken: String?, requestObject: EmkitProxyRequestObject, notifier: LanmefenProxyNotifier?) {

        val requestType = requestObject.getRequestType()

        // Get path and set parameters.
        val basePath = proxyUtils.basePath
        // basePath is a format pattern that receives appId; a pattern "/%s/" with appId "a1" and
        // target "items" yields "/a1/items".
        var targetURL = String.format(basePath, appId) + requestObject.getTargetUrl()
        val slit = targetURL.split("\\?")
        val parameters = HashMap<String, String>()
        targetURL = slit[0]
        // When the URL splits into more than one piece, the second piece is read as '&'-separated
        // key=value pairs; a pair without '=' such as "b" is dropped, "a=1=2" keeps "1", and a
        // repeated key keeps its last value.
        if (slit.size > 1) {
            val pms = slit[1].split("&".toRegex())
            for (s in pms) {
                val ps = s.split("=".toRegex())
                if (ps.size > 1) {
                    parameters[ps[0]] = ps[1]
                }
            }
        }

        // The template turns a null payload into the text "null".
        val payloadString = "${requestObject.getPayload()}"

        var headers = HashMap<String, String>()

        if (requestObject.getCustomHeaders() != null) {
            for ((key, value) in requestObject.getCustomHeaders()!!) {
                headers[key] = value
            }
        }

        // Content-Type and JWT are written after the custom headers, so they replace custom
        // entries with the same names; a null user token is sent as an empty JWT.
        if (requestObject.getContentType() != null && !requestObject.getContentType()!!.isEmpty()) {
            headers["Content-Type"] = requestObject.getContentType() ?: ""
        }

        if (requestObject.isAttachUserToken()) {
            headers["JWT"] = userToken ?: ""
        }

        var responseFGet: Call<String>? = null

        val apiService = proxyUtils.apiService

        val jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payloadString)

        // Any other request type leaves responseFGet null, so the safe-call enqueue below does
        // nothing, and the notifier is never called unless the content type is PDF.
        if (requestType == EmkitProxyEnum.GET) {
            responseFGet = apiService.getResponseFromGET(targetURL, parameters, headers)
        } else if (requestType == EmkitProxyEnum.POST) {
            responseFGet = apiService.getResponseFromPOST(targetURL, parameters, headers, jsonBody)
        } else if (requestType == EmkitProxyEnum.PUT) {
            // PUT passes the payload as a plain string rather than the JSON RequestBody used by
            // POST.
            responseFGet = apiService.getResponseFromPUT(targetURL, parameters, headers, payloadString)
        }

        // The PDF check ignores the request type: such requests always go out as a GET through
        // gSonAPIService.
        if (requestObject.getContentType() == "application/pdf") {
            val apiServicePDF = proxyUtils.gSonAPIService
            val responseFGetPDF = apiServicePDF.getPDFResponseFromGET(targetURL, parameters, headers)
            responseFGetPDF.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val statusCode = response.code()
                    val stringResponse = Gson().toJson(response.body())
                    Logger.d("Response is :: ", stringResponse)
                    if (statusCode == 200) {
                        if (requestObject.getContentType() == "application/pdf") {
                            try {
                                // Any exception here, including one from a null body, is printed
                                // and swallowed, so the notifier gets neither success nor error.
                                notifier?.onProxyResultSuccess(response.body()!!.byteStream())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            notifier?.onProxyResultSuccess(response.body()!!)
                        }
                    } else {
                        notifier?.onProxyResultError()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    notifier?.onProxyResultError()
                }
            })
        } else {
            responseFGet?.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val statusCode = response.code()
                    // Gson serializes the body only for the debug log; the notifier receives the
                    // body string itself.
                    val stringResponse = Gson().toJson(response.body())
                    Logger.d("Response is :: ", stringResponse)
                    if (statusCode == 200) {
                        notifier?.onProxyResultSuccess(response.body()!!)
                    } else {
                        notifier?.onProxyResultError()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    notifier?.onProxyResultError()
                }
            })
        }
    }
}
