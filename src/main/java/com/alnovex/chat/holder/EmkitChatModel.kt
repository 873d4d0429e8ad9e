package com.alnovex.chat.holder

/**
 * One row of the chat list: the number its caller tags it with, its text, its view type (see
 * EmkitChatMultiViewTypeAdapter), and for replies the payload to show.
 */
class EmkitChatModel(var id: Int, value: String?, var type: Int, payload: EmkitChatPayload? = null) {
    var text: String? = value
    var chatPayload: EmkitChatPayload? = payload
}
