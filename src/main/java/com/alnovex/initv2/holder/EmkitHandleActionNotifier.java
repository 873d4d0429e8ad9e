package com.alnovex.initv2.holder;

import androidx.fragment.app.Fragment;
import com.alnovex.initv2.model.EmkitErrorCode;

/**
 * Gets the outcome of an inbox message's action: the screen to show, if any.
 */
public interface EmkitHandleActionNotifier {

    void success(Fragment fragment);

    void failure(EmkitErrorCode error);
}
