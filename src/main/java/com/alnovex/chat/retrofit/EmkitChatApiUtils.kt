/*
 * Reads the chat base URL from resources when the object first loads, then builds a new API
 * service on every apiService access.
 */
package com.alnovex.chat.retrofit

import com.alnovex.chat.R
import com.lanmefen.utils.LanmefenContextProvider

object EmkitChatApiUtils {
    var BASE_URL = LanmefenContextProvider.getContext()!!.getString(R.string.emkit_chat_base_url)
    val apiService: EmkitChatApiInterface
        get() = EmkitChatClient.getClient(BASE_URL).create(EmkitChatApiInterface::class.java)
}
