package com.alnovex.chat.notifier;

/**
 * Outcome of pruning the chat history: onSuccess when rows were removed.
 */
public interface EmkitChatDbHandlingNotifier {
    void onSuccess();

    void onFailure();
}
