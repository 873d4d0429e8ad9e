/*
 * Callback for one chat request: the server's EmkitChatResponse, or failure.
 */
package com.alnovex.chat.notifier;

import com.alnovex.chat.holder.EmkitChatResponse;

public interface EmkitChatResponseNotifier {
    void onResponseSuccess(EmkitChatResponse res);

    void onResponseFailure();
}
