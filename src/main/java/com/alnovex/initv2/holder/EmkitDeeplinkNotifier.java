package com.alnovex.initv2.holder;

import androidx.fragment.app.Fragment;
import com.alnovex.initv2.model.EmkitErrorCode;

/**
 * Gets the outcome of a deep link: the screen that it opens, if any.
 */
public interface EmkitDeeplinkNotifier {

    void onSuccess(String deepLink, Fragment fragment);

    void onFailure(EmkitErrorCode errorCode);
}
