/*
 * Parses a deep-link string into a Uri and picks a branch by its host, and for some hosts by its
 * path or query parameters, then forwards the link to EmkitMaster, EmvenueMaster or related
 * singletons to open the matching screen. validateDeepLink is the only public entry point; private
 * handlers take over for the transport, tickets, Paciolan, order history and proximity hosts, and
 * logEvent records an analytics event for several branches. The optional notifier is the shared
 * reporting channel. A branch may call onSuccess with the link string, call onFailure with
 * NOT_SUPPORTED for an unknown host or path, or hand the notifier to the component it opens so
 * that component reports later.
 */
package com.alnovex.emkitmanager.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emkitmanager.R
import com.alnovex.emvenue.EmvenueMaster
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.initv2.utility.InitV2Utility
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.logs.Logger

/**
 * Stateless singleton: every field is a compile-time constant, so calls from several places cannot
 * affect each other.
 */
object DeepLinks {

    //TODO : Static Deep Links, add the hosts for your deep links here.
    private const val EXPERIENCE_HOST = "experience"
    /**
     * Hosts are matched against Uri.host with plain string equality, so matching is case-sensitive
     * and a host of "Card" does not select CARD_HOST.
     */
    private const val EXPERIENCES_HOST = "experiences"
    private const val CARD_HOST = "card"
    private const val ABOUT_HOST = "about"
    private const val MEMBER_HOST = "member"
    private const val WALLET_HOST = "vzpay"
    private const val ORDER_HISTORY_HOST = "orderhistory"
    private const val BUY_HOST = "buy"
    private const val ACCOUNT_MANAGER_HOST = "accountmanager"
    private const val PROXIMITY_HOST = "proximity"
    private const val TRANSPORTATION_HOST = "transport"
    private const val TICKETMASTER_HOST = "ticketmaster"
    private const val PACIOLAN_HOST = "paciolan"
    private const val WEB_URL_HOST = "weburl"
    private const val MAP_HOST = "map"
    private const val MAPS_HOST = "maps"

    private const val PACIOLAN_TICKETS_PATH = "/tickets"
    private const val PACIOLAN_PATH = "/paciolan"
    private const val PACIOLAN_TICKETS_TRANSFER_PATH = "/tickets/transfer"
    private const val BUY_PACIOLAN_TICKETS_PATH = "/paciolan/tickets"
    private const val BUY_PACIOLAN_PARKING_PATH = "/paciolan/parking"
    private const val MOBILE_ORDER_PATH = "/mobileorder"
    private const val MOBILE_WALLET_PATH = "/mobilewallet"
    private const val IN_SEAT_ORDER_PATH = "/inseatorder"
    private const val NAV_PATH = "/navigate"
    private const val NAV_NATIVE_PATH = "/navigate/native"
    private const val RS_PATH = "/rideshare"
    private const val RS_NATIVE_PATH = "/rideshare/native"
    private const val RS_UBER_PATH = "/rideshare/uber"
    private const val RS_LYFT_PATH = "/rideshare/lyft"
    private const val NAV_WAZE_PATH = "/navigate/waze"


    /**
     * Deeplink Handler.
     *
     * @param context context
     * @param deepLinkStr deeplink Str
     * @param notifier Listner
     */
    @JvmStatic
    fun validateDeepLink(context: Context, deepLinkStr: String, notifier: EmkitDeeplinkNotifier?) {
        var deepLinkString = deepLinkStr
        if (deepLinkString.contains("://card_id")) {
            deepLinkString = deepLinkString.replace("://", "://card?")
        }
        Logger.e("FWK DeepLink: $deepLinkString")
        val deepLink: Uri
        val host: String?
        try {
            // A NullPointerException while parsing is reported as NOT_SUPPORTED, and handling
            // stops before any branch runs.
            deepLink = Uri.parse(deepLinkString)
            host = deepLink.host
        } catch (e: NullPointerException) {
            notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
            return
        }
        //No host, the deep link is not supported
        if (TextUtils.isEmpty(host)) {
            notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
            return
        }
        when (host) {
            TICKETMASTER_HOST -> {
                logEvent(context, "Tickets", "AccountManager", "Ticketmaster")
                // When the resource flag is true, the notifier and Uri go to the opened component,
                // which reports the outcome itself. Otherwise success is reported right after
                // opening.
                if (context.resources.getBoolean(R.bool.emvenue_tm_as_fragment)) {
                    EmkitMaster.getInstance(context).openTicketMaster(notifier, deepLink)
                } else {
                    EmkitMaster.getInstance(context).openTicketMaster()
                    notifier?.onSuccess(deepLink.toString(), null)
                }
            }
            PROXIMITY_HOST -> {
                Logger.d("Deeplink Value proximity")
                handleProximity(context, deepLink)
            }
            WEB_URL_HOST -> EmkitMaster.getInstance(context).openWebview(deepLink.toString(), notifier)
            ACCOUNT_MANAGER_HOST -> handleTicketsLinks(context, deepLink, notifier)
            WALLET_HOST -> {
                // The notifier is stored on EmkitMaster before the view check, so it is stored
                // even when a link with no view parameter returns without any callback.
                EmkitMaster.getInstance(context).setDeeplinkNotifier(notifier)
                if (deepLink.getQueryParameter("view") == null) {
                    return
                }
                when (deepLink.getQueryParameter("view")) {
                    "app" -> {
                        when (deepLink.getQueryParameter("launch")) {
                            "PAY", "ADDCARD" -> EmkitMaster.getInstance(context).getPayAndManageView(deepLink.toString(), notifier)
                            else -> EmkitMaster.getInstance(context).getAppWallet(deepLink.toString(), notifier)
                        }
                    }
                    "sdk" -> {
                        when (deepLink.getQueryParameter("launch")) {
                            "PAY", "ADDCARD" -> EmkitMaster.getInstance(context).getPayAndManageView(deepLink.toString(), notifier)
                            else -> EmkitMaster.getInstance(context).getSDKWallet(deepLink.toString(), notifier)
                        }
                    }
                }
            }
            ORDER_HISTORY_HOST -> {
                Logger.d("Deeplink Value orderhistory")
                // handleOrderHistory needs a non-null notifier, so with a null notifier an
                // order-history link is ignored.
                notifier?.let { handleOrderHistory(context, deepLink, it) }
            }
            EXPERIENCE_HOST, EXPERIENCES_HOST -> {
                Logger.i("Deeplink Value Experience")
                // Success is reported before the experience SDK is opened, so the caller hears of
                // success even if opening fails.
                notifier?.onSuccess(deepLink.toString(), null)
                logEvent(context, "Experiences", "Experience", "Experience")
                EmkitMaster.getInstance(context).openExperienceSDK()
            }
            CARD_HOST -> {
                val verificationCardId = deepLink.getQueryParameter("card_id")
                // Only a non-blank card_id is forwarded. This branch reports neither success nor
                // failure.
                if (!verificationCardId.isNullOrBlank()) {
                    EmkitMaster.getInstance(context).getCardData(verificationCardId)
                }
            }
            ABOUT_HOST -> {
                Logger.i("Deeplink Value About")
                EmkitMaster.getInstance(context).openAbout()
                notifier?.onSuccess(deepLink.toString(), null)

            }
            BUY_HOST -> {
                // The notifier is stored before the path check. A null path returns at once, and a
                // path other than the two below falls through without a callback.
                EmkitMaster.getInstance(context).setDeeplinkNotifier(notifier)
                when (deepLink.path ?: return) {
                    IN_SEAT_ORDER_PATH -> {
                        Logger.d("Deeplink Value inseatorder")
                        EmvenueMaster.getInstance(context).handleInSeatOrder(context, deepLink)
                    }
                    MOBILE_ORDER_PATH -> {
                        Logger.d("Deeplink Value mobileorder")
                        // A mobile-order link needs a non-blank query; a bare "/mobileorder" is
                        // ignored.
                        if(!deepLink.query.isNullOrBlank()) {
                            EmvenueMaster.getInstance(context).handleMobileOrder(context, deepLink.toString(), notifier, deepLink)
                        }
                    }
                }
            }
            PACIOLAN_HOST -> handlePaciolanLinks(context, deepLink, notifier)
            TRANSPORTATION_HOST -> handleTransportLinks(context, deepLink, notifier)
            MAP_HOST, MAPS_HOST -> {
                Logger.d("", "Deeplink Value Maps")
                val poiID: String? = deepLink.getQueryParameter("poi_id")
                if (poiID.isNullOrBlank()) {
                    val floorId = deepLink.pathSegments.getOrNull(1)?.toIntOrNull()
                    if (floorId == null) {
                        notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
                        return
                    }
                    EmkitMaster.getInstance(context).getMap(notifier, deepLink.toString(), "indoor", floorId)
                } else {
                    val floorId = deepLink.pathSegments.getOrNull(1)?.toIntOrNull()
                    if (floorId == null) {
                        notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
                        return
                    }
                    EmkitMaster.getInstance(context).getMap(notifier, deepLink.toString(), "poi/$poiID", floorId)
                }
            }
            else -> {
                notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
            }
        }
    }



    /**
     * Dispatches by exact path to the navigation, rideshare or transport screens, passing each one
     * the same event id. Every matched path reports success, and any other path reports
     * NOT_SUPPORTED.
     */
    private fun handleTransportLinks(context: Context, deepLink: Uri, notifier: EmkitDeeplinkNotifier?) {
        var eventId = deepLink.getQueryParameter("eventId")
        // A missing or empty eventId falls back to a resource string read through
        // EmvenueMaster.context rather than the context passed in.
        if (eventId == null || eventId.isEmpty()){
            eventId = EmvenueMaster.context.resources.getString(com.alnovex.emvenue.R.string.emvenue_transport_event)
        }
        when (deepLink.path) {
            NAV_PATH -> {
                Logger.i("Deeplink Value navigate")
                logEvent(context, "Directions", "Menu", "Navigate")
                EmkitMaster.getInstance(context).openNavigateOptions(eventId)
                notifier?.onSuccess(deepLink.toString(), null)
            }
            NAV_NATIVE_PATH -> {
                Logger.i("Deeplink Value Native :: ")
                logEvent(context, "Transport", "Native", "Native")
                EmkitMaster.getInstance(context).openNativeMap(eventId)
                notifier?.onSuccess(deepLink.toString(), null)
            }
            // "/rideshare" and "/rideshare/native" open the same options screen.
            RS_PATH, RS_NATIVE_PATH -> {
                Logger.i("Deeplink Value rideshare")
                logEvent(context, "Directions", "Menu", "Rideshare")
                EmkitMaster.getInstance(context).openRideshareOptions(eventId)
                notifier?.onSuccess(deepLink.toString(), null)
            }
            RS_UBER_PATH -> {
                Logger.i("Deeplink Value Uber :: ")
                EmkitMaster.getInstance(context).openUber(eventId)
                logEvent(context, "Directions", "Menu", "Uber")
                notifier?.onSuccess(deepLink.toString(), null)
            }
            RS_LYFT_PATH -> {
                Logger.i("Deeplink Value lyft")
                EmkitMaster.getInstance(context).openLyft(eventId)
                logEvent(context, "Directions", "Menu", "Lyft")
                notifier?.onSuccess(deepLink.toString(), null)
            }
            NAV_WAZE_PATH -> {
                Logger.i("Deeplink Value Waze :: ")
                EmkitMaster.getInstance(context).openWaze(eventId)
                logEvent(context, "Directions", "Menu", "Waze")
                notifier?.onSuccess(deepLink.toString(), null)
            }
            "", null -> {
                Logger.i("Deeplink Value Transport")
                EmkitMaster.getInstance(context).openTransportOptions(eventId)
                notifier?.onSuccess(deepLink.toString(), null)
                logEvent(context, "Directions", "Menu", "Transport")
            }
            else -> {
                notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
            }
        }
    }

    /**
     * Tickets Deep Link Handler
     */
    private fun handleTicketsLinks(context: Context, deepLink: Uri, notifier: EmkitDeeplinkNotifier?) {
        // A blank query, including a bare "?", counts as no query. The integer resource then picks
        // the provider. Values 1 and 3 open a screen and report success. Any value other than 1, 2
        // or 3 does nothing.
        if (deepLink.query.isNullOrBlank()) {
            when (context.resources.getInteger(R.integer.emvenue_accountmanager_type)) {
                1 -> {
                    logEvent(context, "Tickets", "AccountManager", "Ticketmaster")
                    EmkitMaster.getInstance(context).openTicketMaster()
                    notifier?.onSuccess(deepLink.toString(), null)

                }
                // Value 2 only records an analytics event; it opens no screen and makes no
                // notifier call.
                2 -> logEvent(context, "Tickets", "AccountManager", "SeatGeek")
                3 -> {
                    logEvent(context, "Tickets", "AccountManager", "Paciolan")
                    EmkitMaster.getInstance(context).openExternalTicketModule()
                    notifier?.onSuccess(deepLink.toString(), null)

                }
            }
        } else {
            // When a query is present, the provider parameter decides. "tm" hands the notifier,
            // team_id and Uri to EmkitMaster, which reports later. A missing or unknown provider
            // reports NOT_SUPPORTED.
            when (deepLink.getQueryParameter("provider")) {
                "tm" -> {
                    logEvent(context, "Tickets", "AccountManager", "Ticketmaster")
                    EmkitMaster.getInstance(context).openTicketMasterWithConfig(notifier, deepLink.getQueryParameter("team_id"), deepLink)
                }
                "paciolan" -> {
                    logEvent(context, "Tickets", "AccountManager", "Paciolan")
                    EmkitMaster.getInstance(context).openExternalTicketModule()
                    notifier?.onSuccess(deepLink.toString(), null)

                }
                else -> {
                    notifier?.onFailure(EmkitErrorCode.NOT_SUPPORTED)
                }
            }
        }
    }


    /**
     * Paciolan Deep Link Handler
     */
    private fun handlePaciolanLinks(context: Context, deepLink: Uri, notifier: EmkitDeeplinkNotifier?) {
        // No branch here calls the notifier, so the caller gets no success or failure callback for
        // Paciolan links. An empty or absent path saves a non-blank patronId, and "/tickets"
        // requests the ticket list.
        when (deepLink.path) {
            "", null -> {
                val verificationPatronId = deepLink.getQueryParameter("patronId")
                if (!verificationPatronId.isNullOrBlank()) {
                    EmkitMaster.getInstance(context).savePatron(verificationPatronId)
                }
            }
            PACIOLAN_TICKETS_PATH -> {
                EmvenueExternalTicketMaster.getInstance(context).callMyTicketsListAPI()
            }
            BUY_PACIOLAN_TICKETS_PATH -> {

            }
            BUY_PACIOLAN_PARKING_PATH -> {

            }
            PACIOLAN_TICKETS_TRANSFER_PATH -> {
                // The transfer details open only for a non-blank transfer_id.
                val transferId = deepLink.getQueryParameter("transfer_id")
                if (!transferId.isNullOrBlank()) {
                    EmkitMaster.getInstance().displayTicketTransferDetails(transferId)
                }
            }
        }
    }

    /**
     * Order History Deep Link Handler
     */
    private fun handleOrderHistory(context: Context, link: Uri, notifier: EmkitDeeplinkNotifier) {
        // A missing provider defaults to "default", so only an explicit "tacit" (in any case) or
        // an empty "provider=" skips the order screens.
        val provider = link.getQueryParameter("provider")?:"default"
        val orderId = link.getQueryParameter("orderId")
        val status = link.getQueryParameter("status")

        if (!TextUtils.isEmpty(provider) && !provider.equals("tacit", ignoreCase = true)) {
            // The view defaults to "sdk", and only "app" (in any case) takes the app path. The app
            // path passes the notifier on for later reporting. The SDK path reports success itself
            // right after opening.
            val view = link.getQueryParameter("view")?:"sdk"
            val location = link.getQueryParameter("location")
            val tenant = link.getQueryParameter("tenantAccountId")

            if (view.equals("app", ignoreCase = true)) {
                EmvenueMobileOrderMaster.getInstance(context).openAppMyOrders(location, tenant, link.toString(), notifier)
            } else {
                EmvenueMobileOrderMaster.getInstance(context).openSDKMyOrders(location, tenant)
                notifier.onSuccess(link.toString(), null)
            }
        }
    }

    /**
     * Proximity Deep Link Handler
     */
    private fun handleProximity(context: Context, link: Uri) {
        val action = link.getQueryParameter("action")
        val proximity = link.getQueryParameter("provider")?:"default"

        if (proximity.equals("radius", ignoreCase = true)) {
        } else {
        }

    }

    /**
     * method to retrive query parameter map from query.
     */
    private fun getQueryMap(query: String): Map<String, String> {
        // Splits on "&" and then on "=", and dropLastWhile strips trailing empty pieces, so
        // "a=1&b=2&" gives {a=1, b=2}. Every parameter must contain "=" with a non-empty value,
        // since index 1 is read. "a=b=c" keeps only "b", values are not URL-decoded, and a later
        // duplicate name overwrites an earlier one.
        val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val map = HashMap<String, String>()
        for (param in params) {
            val name = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val value = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            map[name] = value
        }
        return map
    }

    /**
     * The arguments map in order: event to eventType, category to eventCategory and label to
     * eventValue. So logEvent(ctx, "Directions", "Menu", "Uber") records type Directions, category
     * Menu and value Uber. screenReference and sessionId are always sent as empty strings.
     */
    private fun logEvent(context: Context, event: String, category: String, label: String) {
        val logEvent = LogEvent()
        logEvent.emp2UserId = InitV2Utility.getInstance(context).getEmp2UserId()
        logEvent.eventCategory = category
        logEvent.eventType = event
        logEvent.eventValue = label
        logEvent.screenReference = ""
        logEvent.sessionId = ""
        VzAnalyticsManager.logEventFwk(logEvent)
    }

}
