package com.lanmefen.utils.network.endpoints

import com.lanmefen.utils.R

/**
 * The SDK's server domains, each read from its setting in the resources.
 */
enum class VzModuleType(val domainSetting: Int) {
    CARDS(R.string.vz_domain_cards),
    IDENTITY(R.string.vz_domain_identity),
    PROXY(R.string.vz_domain_proxy),
    SIGHTING_URL(R.string.vz_domain_sighting_url),
    WALLET(R.string.vz_domain_wallet)
}
