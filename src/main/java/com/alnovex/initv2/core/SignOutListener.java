package com.alnovex.initv2.core;

/**
 * Gets the outcome of the server-side sign-out.
 */
public interface SignOutListener {

    void onSuccess();

    void onFailure(String errorMessage);
}
