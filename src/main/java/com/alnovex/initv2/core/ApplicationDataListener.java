package com.alnovex.initv2.core;

import com.alnovex.initv2.new_model.ApplicationData;

/**
 * Gets the application config of InitCore.getApplicationInfo: null when no user id is stored yet.
 */
public interface ApplicationDataListener {

    void onSuccess(ApplicationData applicationData);

    void onFailure(String error);
}
