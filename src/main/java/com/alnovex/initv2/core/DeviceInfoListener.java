package com.alnovex.initv2.core;

import com.alnovex.initv2.new_model.DeviceData;

/**
 * Gets the outcome of a device look-up or of sending the device info.
 */
public interface DeviceInfoListener {

    void onSuccess(DeviceData deviceData);

    void onFailure(String errorMessage);
}
