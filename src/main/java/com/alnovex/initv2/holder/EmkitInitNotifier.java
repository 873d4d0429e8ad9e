package com.alnovex.initv2.holder;


/**
 * Tells the app that the SDK is initialised, with the SDK's user id.
 */
public interface EmkitInitNotifier {

    void sdkInitSuccess(String userId);
}
