package com.alnovex.venueidentity.core

import android.content.Context

import com.alnovex.venueidentity.R
import com.alnovex.venueidentity.network.IdentityNetwork
import com.alnovex.venueidentity.persistence.IdentityPersistenceManager
import com.alnovex.venueidentity.utils.IdentityUtility

/**
 * Factory for the library's single public entry point; callers depend only on the IdentityCore
 * interface.
 */
object IdentityConfig {

    /*
        This method behaves as helper for creating instance of IdentityCore class
        @param: context: A Context of application
     */
    @JvmStatic
    fun buildIdentityCore(context: Context): IdentityCore {
        val emKitAPIKey = context.resources.getString(R.string.emkitAPIKey)
        val emFLSSecretKey = context.resources.getString(R.string.fls_server_secret)
        // Each call creates new persistence and network objects, while IdentityUtility is shared
        // through getInstance.
        return IdentityManager(
            IdentityPersistenceManager(context), IdentityNetwork(
                emKitAPIKey, emFLSSecretKey
            ), IdentityUtility.getInstance(context)
        )
    }

}
