package com.lanmefen.superbowl

import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.alnovex.initv2.SdkSingletons
import com.lanmefen.superbowl.models.Version
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.utils.StandIn
import launcher.AppHost
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's tests run NFLApplication, start from MainActivity through the launcher's host, and
 * talk to the in-process stand-in server. The app's caches live as long as the process, so each
 * test starts them afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NFLApplication::class)
abstract class AppTestBase {

    protected val server = StandIn.server

    @Before
    fun startApp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        DataCache.appVersionBehaviorSubject.onNext(Version())
        DataCache.gameDaySubject.onNext(false)
        DataCache.menuDataCacheArray.clear()
        server.app.versions.add("android", server.app.data.getAsJsonObject("versions")["android"].deepCopy())
    }

    protected fun destination(host: AppHost): Int? =
        (host.activity as FragmentActivity).findNavController(R.id.nav_host_fragment_container).currentDestination?.id
}
