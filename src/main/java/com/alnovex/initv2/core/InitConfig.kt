/*
 * Wires the init object graph. It reads the API key from a string resource, creates the network
 * layer and both persistence layers, and hands them to an InitManager. Each call builds new
 * instances, including a new DeviceManager that reads device identifiers when it is constructed.
 */
package com.alnovex.initv2.core

import android.content.Context
import com.alnovex.initv2.R
import com.alnovex.initv2.network.InitNetwork
import com.alnovex.initv2.network.InitNetworkCore
import com.alnovex.initv2.persistence.DevicePersistence
import com.alnovex.initv2.persistence.DevicePersistenceManager
import com.alnovex.initv2.persistence.InitPersistence
import com.alnovex.initv2.persistence.InitPersistenceManager

object InitConfig {

    @JvmStatic
    fun buildInitCore(context: Context): InitCore {
        val emKitApiKey = context.resources.getString(R.string.emkitAPIKey)
        val network: InitNetworkCore = InitNetwork(emKitApiKey)
        val persistence: InitPersistence = InitPersistenceManager(context)
        val devicePersistence: DevicePersistence = DevicePersistenceManager(context)
        val device: DeviceCore = DeviceManager(context, devicePersistence)
        return InitManager(network, persistence, device)
    }
}
