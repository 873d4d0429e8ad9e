package com.alnovex.venueidentity.retrofit

import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType

/**
 * Factory utility for creating Lanmefen Identity API service instances.
 *
 * The base URL is resolved dynamically from [EndPoints] for the identity module.
 */
object LanmefenIdentityApiUtils {

    /** Default base URL used before the endpoint is resolved at runtime. */
    private var baseUrl = "https://idm-dev.identity.example/"

    /**
     * Creates and returns a [LanmefenIdentityApiService] backed by a Retrofit
     * client pointing to the identity module endpoint.
     *
     * @return A configured [LanmefenIdentityApiService] instance.
     */
    @JvmStatic
    fun getAPIService(): LanmefenIdentityApiService {
        // Resolved again on every call, so the starting value only lasts until the first call. The
        // slash is added because Retrofit rejects a base URL whose path does not end in "/".
        baseUrl = EndPoints.getDomainFor(VzModuleType.IDENTITY) + "/"
        return LanmefenIdentityClient.getClient(baseUrl).create(LanmefenIdentityApiService::class.java)
    }
}
