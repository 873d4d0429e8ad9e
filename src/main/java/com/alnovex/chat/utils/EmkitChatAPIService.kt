/*
 * Sends one chat message to the bot backend and reports the result through a notifier. A single
 * shared instance keeps the chat master from the first context it was given. getChatResponse reads
 * the bot config from that chat master and builds the JSON body by joining strings. It posts the
 * body with the request token and, when the async callback returns, calls either onResponseSuccess
 * or onResponseFailure.
 */
package com.alnovex.chat.utils

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alnovex.chat.EmkitChatMaster
import com.alnovex.chat.holder.EmkitChatResponse
import com.alnovex.chat.notifier.EmkitChatResponseNotifier
import com.alnovex.chat.retrofit.EmkitChatApiUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Callback
import retrofit2.Response

class EmkitChatAPIService {
    /**
     * Set only by the context constructor, which is the one getInstance uses.
     */
    private lateinit var chatMaster: EmkitChatMaster

    private constructor()
    private constructor(context: Context) {
        chatMaster = EmkitChatMaster.getInstance(context)
    }

    fun getChatResponse(requestString: String, chatResponseNotifier: EmkitChatResponseNotifier) {
        val apiInterface = EmkitChatApiUtils.apiService

        val configFile = chatMaster!!.configFile
        // Escape the message so quotes or line breaks keep the JSON valid
        val escapedRequest = Gson().toJson(requestString).let { it.substring(1, it.length - 1) }
        // The company id is written without quotes, so it lands as a bare JSON value, while the
        // token, bot id, user id and conversation id are quoted. A missing config or bot config
        // throws here, before any request is made.
        val reqString = "{\"payload\":\n                          {\"type\":\"REQUEST_VERBOSE\",\n                          \"msg\":\"" + escapedRequest + "\",\n                          \"keys\":{\n                            \"satisfi_company_id\":" + configFile?.chatbotConfig!!.satisfi_company_id +
                ",\n                            \"satisfi_company_token\":\"" + configFile!!.chatbotConfig!!.satisfi_company_token + "\",\n                            \"satisfi_ext_bot_id\":\"" + configFile!!.chatbotConfig!!.satisfi_ext_bot_id +
                "\",\n                            \"my_user_id\":\"" + chatMaster.emp2UserId + "\",\n                            \"my_conv_id\":\"" + configFile!!.chatbotConfig!!.my_conv_id +
                "\"\n                            }\n                          }\n                        }"
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqString)
        val call: retrofit2.Call<EmkitChatResponse>
        // If there is no request token, an empty string is sent in its place.
        call = apiInterface.getChatResponse(configFile!!.chatbotConfig?.request_token ?: "", body)
        call.enqueue(object : Callback<EmkitChatResponse> {
            override fun onResponse(call: retrofit2.Call<EmkitChatResponse>, response: Response<EmkitChatResponse>) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to onResponseFailure.
                if (response.code() == 200) {
                    Log.e("getChatResponse", "SUCCESS")

                    val gson = Gson()
                    Log.d("getChatResponse", "SUCCESS" + gson.toJson(response.body()))
                    Log.d("getChatResponse", "SUCCESS$response")
                    gson.toJson(response.body())
                    chatResponseNotifier.onResponseSuccess(response.body()!!)

                } else {
                    chatResponseNotifier.onResponseFailure()
                    Log.e("getChatResponse", "FAILED")
                }
            }

            // A network or conversion error reaches the notifier as the same failure as a non-200
            // reply.
            override fun onFailure(call: retrofit2.Call<EmkitChatResponse>, t: Throwable) {
                Log.e("TAG", "Unable to submit Get to API.")
                chatResponseNotifier.onResponseFailure()
            }
        })
    }

    companion object {
        private var ourInstance: EmkitChatAPIService? = null
        /**
         * The first context passed decides the chat master; contexts given in later calls are
         * ignored.
         */
        fun getInstance(context: Context): EmkitChatAPIService {
            if (ourInstance == null) {
                ourInstance = EmkitChatAPIService(context)
            }
            return ourInstance!!
        }
    }

}
