package com.lanmefen.superbowl

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.alnovex.initv2.SdkSingletons
import com.lanmefen.superbowl.models.Version
import com.lanmefen.superbowl.ui.main_activity.MainActivity
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.utils.StandIn
import com.ticketmaster.presencesdk.PresenceSDK
import launcher.AppHost
import com.lanmefen.utils.analytics.VzAnalyticsManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import launcher.HostRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The app's tests run NFLApplication, start from MainActivity through the launcher's host, and
 * talk to the in-process stand-in server. The app's caches live as long as the process, so each
 * test starts them afresh, as a new process would.
 */
@RunWith(HostRunner::class)
@Config(application = NFLApplication::class)
abstract class AppTestBase {

    protected val server = StandIn.server

    @Before
    fun startApp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        PresenceSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DataCache.appVersionBehaviorSubject.onNext(Version())
        DataCache.gameDaySubject.onNext(false)
        DataCache.menuDataCacheArray.clear()
        server.app.versions.add("android", server.app.data.getAsJsonObject("versions")["android"].deepCopy())
    }

    private val hosts = ArrayList<AppHost>()

    /** A host for this test, closed when the test ends. */
    protected fun host(online: Boolean = true) = AppHost(online).also { hosts.add(it) }

    /** The app's process ends: the SDK tests that follow start without the app's analytics switch. */
    @After
    fun endApp() {
        hosts.forEach { it.close() }
        VzAnalyticsManager::class.java.getDeclaredField("appLoggingEnabled").apply { isAccessible = true }.setBoolean(VzAnalyticsManager, false)
    }

    /**
     * The app started as a person starts it: the splash asks for location, the person allows it
     * and accepts the background rationale, and the splash flow goes on in MainActivity.
     */
    protected fun started(): AppHost = host().launch().also { host ->
        host.waitFor("the location rationale") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor("the end of the permission screen") { host.activity is MainActivity }
    }

    protected fun destination(host: AppHost): Int? =
        (host.activity as FragmentActivity).findNavController(R.id.nav_host_fragment_container).currentDestination?.id

    /** The SDK's fragment that the app shows (its emkit_fragment destination). */
    protected fun sdkFragment(host: AppHost) = (host.activity as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.primaryNavigationFragment
}
