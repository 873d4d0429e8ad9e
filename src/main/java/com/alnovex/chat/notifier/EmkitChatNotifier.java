package com.alnovex.chat.notifier;

import androidx.fragment.app.Fragment;

/**
 * Answer of EmkitChatMaster.getChatView: the chat fragment, or a failure.
 */
public interface EmkitChatNotifier {
    void onSuccess(Fragment fragment);

    void onFailure();
}
