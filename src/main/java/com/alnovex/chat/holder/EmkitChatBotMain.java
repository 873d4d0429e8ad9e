package com.alnovex.chat.holder;

/**
 * The appConfig.json asset: the chat bot's settings under "chatbotConfig".
 */
public class EmkitChatBotMain {

    private EmkitChatBotConfig chatbotConfig;

    public EmkitChatBotConfig getChatbotConfig() {
        return chatbotConfig;
    }
}
