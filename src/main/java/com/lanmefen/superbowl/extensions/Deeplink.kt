/*
 * Turns menu items and link strings into in-app navigation. A menu item becomes a link string: the
 * maps key and "weburl" links are rebuilt as nfleventsapp map or webview links carrying the
 * encoded webUrl. handleDeepLink(String) turns an animation into NavOptions and passes on to
 * handleDeepLinkWithNavOptions, which does the routing. That routing first applies the sign-in
 * gate, then rewrites web URLs, then acts on special hosts, navigates links the nav graph knows,
 * and sends the rest to EmkitMaster, whose fragment showEmkitFragment displays. The Fragment
 * overloads forward to the host activity and do nothing when it is absent.
 */
package com.lanmefen.superbowl.extensions

import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.NavigationAnimation
import com.lanmefen.superbowl.models.ReverseSlideAnimation
import com.lanmefen.superbowl.models.SlideAnimation
import com.lanmefen.superbowl.utils.VerizonHelper
import com.lanmefen.utils.logs.Logger
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * A null or blank link is ignored; a null navOptions selects the navigate(Uri) overload with no
 * options.
 */
fun Fragment.navigateTo(deepLink: String?,
                        navOptions: NavOptions? = null,
                        animation: NavigationAnimation = SlideAnimation()) {
    if(deepLink.isNullOrBlank()){
        return
    }
    when(navOptions){
        null -> findNavController().navigate(deepLink.toUri())
        else -> findNavController().navigate(deepLink.toUri(),navOptions)
    }
}

fun FragmentActivity.handleDeepLink(menuItem: MenuItem?){
    // deepLink must be non-blank even for the maps branch below, which uses webUrl instead.
    if(null == menuItem || menuItem.deepLink.isNullOrBlank()){
        return
    }
    // The key match ignores case, and this branch returns before the deepLink host is looked at.
    if(menuItem.key.equals(other = "NFL_DRAFT_MAPS",ignoreCase = true)){
        if(menuItem.webUrl.isNullOrBlank()){
            Logger.d("#Deeplink - maps url is null or empty")
            return
        }
        val deeplink = "nfleventsapp://map?url="+URLEncoder.encode(menuItem.webUrl,StandardCharsets.UTF_8.toString())
        // isSignUpRequired is nullable, and only true asks for sign-in; null counts as not
        // required.
        if(menuItem.isSignUpRequired != true){
            handleDeepLink(deeplink,false)
            return
        }else{
            handleDeepLink(deeplink,true)
            return
        }
    }
    val deepLinkUri = Uri.parse(menuItem.deepLink)
    // The host match is case-sensitive, and a blank webUrl lets the raw deepLink go through
    // unchanged.
    if(deepLinkUri.host.equals("weburl") && !menuItem.webUrl.isNullOrBlank()){
        val deeplink = "nfleventsapp://webview?url="+URLEncoder.encode(menuItem.webUrl,StandardCharsets.UTF_8.toString())
        if(menuItem.isSignUpRequired != true){
            handleDeepLink(deeplink,false)
            return
        }else{
            handleDeepLink(deeplink,true)
            return
        }
    }
    if(menuItem.isSignUpRequired != true){
        handleDeepLink(menuItem.deepLink,false)
        return
    }else{
        handleDeepLink(menuItem.deepLink,true)
        return
    }
}

fun FragmentActivity.handleDeepLink(deepLink: String?,
                                    signInRequired: Boolean = false,
                                    animation: NavigationAnimation = SlideAnimation(),
                                    singleTop: Boolean = false,
                                    popUpTo: Int = -1,
                                    popUpToInclusive: Boolean = false){
    // Each call builds fresh NavOptions, so enter, exit and pop animations, single-top and
    // pop-up-to all come from these parameters.
    val navOptions = NavOptions.Builder()
            .setEnterAnim(animation.enterAnimation)
            .setExitAnim(animation.exitAnimation)
            .setPopEnterAnim(animation.popEnterAnimation)
            .setPopExitAnim(animation.popExitAnimation)
            .setLaunchSingleTop(singleTop)
            .setPopUpTo(popUpTo,popUpToInclusive)
            .build()
    this.handleDeepLinkWithNavOptions(deepLink,signInRequired,navOptions)
}

fun FragmentActivity.handleDeepLinkWithNavOptions(deepLink: String?,
                                    signInRequired: Boolean = false,
                                    navOptions: NavOptions? = null){
    if(deepLink.isNullOrBlank()){
        return
    }
    Logger.d("#Deeplink: $deepLink")
    val activity = this
    // The gate runs before any routing, and the requested link is not passed to the sign-in link.
    // The redirect passes signInRequired = false so it cannot redirect again.
    if(!isUserSignedIn() && signInRequired){
        handleDeepLink(deepLink = "nfleventsapp://sign_in",
                signInRequired = false,
                animation = ReverseSlideAnimation())
        return
    }
    val uri = deepLink.toUri()
    // Web URLs re-enter as a webview link through handleDeepLink, which builds its own slide
    // NavOptions, so navOptions given here do not reach that navigation. The scheme match is
    // case-sensitive.
    if(uri.scheme.equals("http") || uri.scheme.equals("https")){
        handleDeepLink(deepLink = "nfleventsapp://webview?url="+
                URLEncoder.encode(deepLink, StandardCharsets.UTF_8.toString()),signInRequired)
    }else if (uri.host.equals("verizontest")) {
        // In-stadium mode is set whenever a gamekey parameter exists; its value is not read.
        if(null != uri.getQueryParameter("gamekey")){
            VerizonHelper.setInStadiumMode(applicationContext)
        }
    } else if (uri.host.equals("verizonsuperfan")) {
        uri.getQueryParameter("gamekey")
    }else if(uri.host.equals("incidentreport")){
        // getQueryParameter returns null when the link has no sms parameter.
        showIncidentReportAlert(uri.getQueryParameter("sms"))
    }else if(uri.host.equals("onlocationconcierge")){
        // The package name comes from a string resource.
        openAppByPackageOrRedirectToStore(getString(R.string.on_location_app_package_name))
    } else if(uri.host.equals("verizonultratoss")) {
        return
    }else{
        // hasDeepLink checks the deep links declared in the graph; navOptions may be null here.
        if (findNavController(R.id.nav_host_fragment_container).graph.hasDeepLink(uri)) {
            findNavController(R.id.nav_host_fragment_container).navigate(uri, navOptions)
        } else {
            // Links unknown to the nav graph are resolved by Emkit into a fragment added to the graph at runtime
            EmkitMaster.getInstance(this)
                    .handleDeepLink(deepLink, object : EmkitDeeplinkNotifier {
                        // A null fragment is ignored, so nothing is shown.
                        override fun onSuccess(deepLink: String, fragment: androidx.fragment.app.Fragment?) {
                            if (fragment != null) {
                                activity.showEmkitFragment(fragment, navOptions)
                            }
                        }

                        override fun onFailure(errorCode: EmkitErrorCode) {

                        }

                    })
        }
    }
}

/** Shows a fragment that Emkit hands back (a link, an inbox message) as the emkit_fragment destination. */
fun FragmentActivity.showEmkitFragment(fragment: Fragment, navOptions: NavOptions? = null) {
    val activity = this
    // FragmentNavigator creates its own instance from className, so only the fragment's class and
    // its arguments (passed at navigate) carry over, not the instance's state.
    val navigator = activity.findNavController(R.id.nav_host_fragment_container).navigatorProvider.getNavigator(FragmentNavigator::class.java)
    val destination: FragmentNavigator.Destination = navigator.createDestination()
    destination.id = R.id.emkit_fragment
    destination.className = fragment.javaClass.name
    // Every Emkit fragment shares the emkit_fragment id, so adding one
    // replaces the previous one in the graph; a shown one leaves the back stack first (out of
    // the graph, navigation can't go on from it).
    if (activity.findNavController(R.id.nav_host_fragment_container).currentDestination?.id == R.id.emkit_fragment) {
        activity.findNavController(R.id.nav_host_fragment_container).popBackStack()
    }
    activity.findNavController(R.id.nav_host_fragment_container).graph.addDestination(destination)
    // Navigating by id uses whichever destination was last added under emkit_fragment.
    activity.findNavController(R.id.nav_host_fragment_container).navigate(R.id.emkit_fragment, fragment.arguments, navOptions)
}

/**
 * Returns null, and does nothing, when the fragment has no activity.
 */
fun Fragment.handleDeepLink(menuItem: MenuItem?) =
    activity?.handleDeepLink(menuItem)

fun Fragment.handleDeepLink(deepLink: String?,
                                    signInRequired: Boolean = false,
                                    animation: NavigationAnimation = SlideAnimation(),
                                    singleTop: Boolean = false,
                                    popUpTo: Int = -1,
                                    popUpToInclusive: Boolean = false){
    activity?.handleDeepLink(deepLink,signInRequired,animation,singleTop,popUpTo,popUpToInclusive)
}

fun Fragment.handleDeepLinkWithNavOptions(deepLink: String?,
                                    signInRequired: Boolean = false,
                                    navOptions: NavOptions? = null){
    activity?.handleDeepLinkWithNavOptions(deepLink,signInRequired,navOptions)
}
