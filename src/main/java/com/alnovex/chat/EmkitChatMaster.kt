/*
 * A single shared instance reads the appConfig.json asset once, when it is built, and keeps the
 * raw text. Each read of configFile parses that text with Gson into an EmkitChatBotMain.
 * getChatView stores the user id and hands a new chat fragment to the notifier.
 */
package com.alnovex.chat

import android.content.Context

import com.google.gson.Gson
import com.alnovex.chat.fragment.EmkitChatFragment
import com.alnovex.chat.holder.EmkitChatBotMain
import com.alnovex.chat.notifier.EmkitChatNotifier

import java.io.IOException
import java.nio.charset.StandardCharsets

class EmkitChatMaster private constructor(context: Context) {

    private val configResponse: String? = loadJSONFromAsset(context)
    var emp2UserId: String? = null
        private set

    /**
     * A null id leaves any previously stored id unchanged.
     */
    fun getChatView(emp2userId: String?, notifier: EmkitChatNotifier) {
        if (emp2userId != null) {
            this.emp2UserId = emp2userId
        }
        try {
            // An exception thrown inside the notifier's own onSuccess is also caught here and
            // reported through onFailure.
            notifier.onSuccess(EmkitChatFragment())
        } catch (e: Exception) {
            notifier.onFailure()
        }

    }

    val configFile: EmkitChatBotMain?
        get() {
            // Every access parses the text again and returns a new object. It is null when the
            // asset could not be read.
            return if (configResponse != null) {
                Gson().fromJson(configResponse, EmkitChatBotMain::class.java)
            } else null
        }

    companion object {
        private var venueChatMaster: EmkitChatMaster? = null
        @JvmStatic
        fun getInstance(context: Context): EmkitChatMaster {
            // Only the first context is used, so the config is loaded once. Contexts passed in
            // later calls are ignored.
            if (venueChatMaster == null) {
                venueChatMaster = EmkitChatMaster(context)
            }
            return venueChatMaster!!
        }

        private fun loadJSONFromAsset(context: Context): String? {
            val json: String?
            try {
                val file = "appConfig.json"
                val input = context.assets.open(file)

                val size = input.available()
                val buffer = ByteArray(size)
                input.read(buffer)
                input.close()

                json = String(buffer, StandardCharsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            return json
        }
    }


}
