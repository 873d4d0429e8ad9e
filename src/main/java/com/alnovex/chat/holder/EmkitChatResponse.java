package com.alnovex.chat.holder;

/**
 * The chat server's answer to one message.
 */
public class EmkitChatResponse {

    private EmkitChatPayload payload;

    public EmkitChatPayload getPayload() {
        return payload;
    }
}
