package com.lanmefen.utils.network.endpoints

import com.lanmefen.utils.LanmefenContextProvider

object EndPoints {

    /**
     * The domain of the module's server, without a trailing slash: callers append their paths.
     */
    @JvmStatic
    fun getDomainFor(type: VzModuleType): String {
        val context = LanmefenContextProvider.getContext()
            ?: throw IllegalStateException("LanmefenContextProvider has not started")
        return context.getString(type.domainSetting).trimEnd('/')
    }
}
