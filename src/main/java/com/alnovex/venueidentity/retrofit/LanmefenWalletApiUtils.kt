package com.alnovex.venueidentity.retrofit

import android.content.Context

import com.alnovex.venueidentity.utils.IdentityUtility

/**
 * Factory utility for creating Lanmefen API service instances.
 *
 * The base URL is resolved dynamically from [IdentityUtility].
 */
object LanmefenWalletApiUtils {
    /** Base URL resolved from [IdentityUtility]. */
    var BASE_URL = ""

    /**
     * Creates and returns a [LanmefenIdentityApiService] backed by a Retrofit
     * client pointing to the configured identity domain.
     *
     * @param context Application or activity context used to resolve [IdentityUtility].
     * @return A configured [LanmefenIdentityApiService] instance.
     */
    @JvmStatic
    fun getAPIService(context: Context): LanmefenIdentityApiService {
        // BASE_URL is public and reassigned by both methods, so it holds the last domain resolved.
        // No "/" is appended here, so a domain with a path must already end in one.
        BASE_URL = IdentityUtility.getInstance(context).identityDomain
        return LanmefenIdentityClient.getClient(BASE_URL).create(LanmefenIdentityApiService::class.java)
    }

    /**
     * Creates and returns a [LanmefenIdentityApiService] backed by a lightweight
     * Retrofit client (no Gson converter) for Forgot Password flows.
     *
     * @param context Application or activity context used to resolve [IdentityUtility].
     * @return A configured [LanmefenIdentityApiService] instance for FPWD usage.
     */
    @JvmStatic
    fun getFPWDAPIService(context: Context): LanmefenIdentityApiService {
        BASE_URL = IdentityUtility.getInstance(context).identityDomain
        // This uses the same domain as getAPIService(), but the FPWD client has no Gson converter.
        // Service methods called through it must use String or primitive bodies.
        return LanmefenIdentityFPWDClient.getClient(BASE_URL)
            .create(LanmefenIdentityApiService::class.java)
    }
}
