package com.alnovex.chat.retrofit

import com.alnovex.chat.holder.EmkitChatResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface EmkitChatApiInterface {

    /** Sends one message (payload with the bot's keys, see EmkitChatAPIService) and gets the reply. */
    @POST("chat/message")
    fun getChatResponse(@Header("request_token") requestToken: String, @Body body: RequestBody): Call<EmkitChatResponse>
}
