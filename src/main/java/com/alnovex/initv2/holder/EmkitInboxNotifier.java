package com.alnovex.initv2.holder;

import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.EmkitMessageObjectData;

/**
 * Gets the outcome of an inbox call: the messages, the unread count or a plain success.
 */
public interface EmkitInboxNotifier {

    void success(EmkitMessageObjectData response);

    void success(int count);

    void success();

    void failure(EmkitErrorCode error);
}
