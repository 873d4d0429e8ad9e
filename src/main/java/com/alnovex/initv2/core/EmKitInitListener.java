package com.alnovex.initv2.core;

/**
 * Gets the outcome of InitCore.initEmKit.
 */
public interface EmKitInitListener {

    void onSuccess();

    void onFailure(String errorMessage);
}
