/*
 * Request body of setDeviceInfo, pairing the user id with its DeviceData.
 */
package com.alnovex.initv2.new_model

data class DeviceInfo(val vzUserId: String?,
                      val device: DeviceData)
