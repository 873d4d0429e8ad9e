package com.alnovex.chat.retrofit

object EmkitChatApiUtils {
    /**
     * apiService reads this on every access, so a change affects later calls.
     */
    var BASE_URL = "https://satisfi2.com/"
    val apiService: EmkitChatApiInterface
        get() = EmkitChatClient.getClient(BASE_URL).create(EmkitChatApiInterface::class.java)
}
