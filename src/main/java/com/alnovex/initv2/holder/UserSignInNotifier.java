package com.alnovex.initv2.holder;

import com.alnovex.initv2.model.EmkitErrorCode;

/**
 * Tells an SDK flow that waited for the user's sign-in how it ended.
 */
public interface UserSignInNotifier {

    void signInSuccess();

    void signInFailure(EmkitErrorCode errorCode);
}
