package com.alnovex.initv2

import android.content.Context
import android.telephony.TelephonyManager
import org.robolectric.Shadows.shadowOf

/**
 * The SDK keeps one instance per process of its masters, each holding the Context of its first
 * caller; Robolectric gives each test a new application, so each test starts them afresh.
 */
object SdkSingletons {

    private val fields = listOf(
        "com.alnovex.initv2.EmkitInitMaster" to "instance",
        "com.alnovex.initv2.EmkitInstance" to "instance",
        "com.alnovex.initv2.utility.InitV2Utility" to "initInstance",
        "com.alnovex.venueidentity.LanmefenIdentityManager" to "singleInstance",
        "com.alnovex.venueidentity.utils.IdentityUtility" to "instance",
        "com.alnovex.emkitmanager.EmkitMaster" to "emkitInitMaster",
        "com.alnovex.emkitmanager.utils.EmkitUtility" to "instance",
        "com.alnovex.emkitmanager.utils.EmkitEventBusManager" to "instance",
        "com.alnovex.emkitmanager.EmkitNotificationMaster" to "instance",
        // The subscribers of the last test's singletons go with its bus.
        "org.greenrobot.eventbus.EventBus" to "defaultInstance",
        "com.alnovex.mapsmanager.EmkitMapsMaster" to "instance",
        "com.alnovex.emvenue.EmvenueMaster" to "instance",
        "com.alnovex.emvenue.tickets.EmVenue" to "emvenueEvents",
        "com.alnovex.emvenue.utils.EmvenueUtility" to "instance",
        "com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster" to "instance",
        "com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster" to "instance",
        "com.alnovex.emvenue.mobileordering.utils.OrderUtils" to "instance",
        "com.ticketmaster.presencesdk.PresenceSDK" to "instance",
        "com.alnovex.venuewallet.VenueWalletManager" to "instance",
        "com.alnovex.venuewallet.WalletServicesManager" to "instance"
    )

    fun reset() {
        for ((className, field) in fields) {
            val type = try { Class.forName(className) } catch (e: ClassNotFoundException) { continue }
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** A device names its network operator (or "" without a SIM); Robolectric's answers null. */
    fun setCarrier(context: Context) {
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkOperatorName("Stand-in Mobile")
    }
}
