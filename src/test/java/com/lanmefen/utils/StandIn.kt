package com.lanmefen.utils

import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/**
 * The stand-in server, started once in-process on the port of the app's settings, the providers
 * that Android would start, and a wait that runs the main looper, where network answers arrive.
 */
object StandIn {

    init {
        AndroidLikeHttps.install()
    }

    val server: StandInServer by lazy {
        val context = RuntimeEnvironment.getApplication()
        StandInServer.start(context.resources.getInteger(R.integer.stand_in_server_port))
    }

    /** Does the host's part that Robolectric leaves out: Android creates the manifest's providers. */
    fun startProviders() {
        Robolectric.setupContentProvider(LanmefenContextProvider::class.java)
        // WorkManager's start (androidx.startup): each test has a new Application, so the last one's
        // goes. Android names the app's process after its package, which WorkManager checks.
        RuntimeEnvironment.getApplication().applicationInfo.processName = RuntimeEnvironment.getApplication().packageName
        for ((type, field) in listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance",
                WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanmefen.superbowl.androidx-startup")
    }

    /**
     * Waits until the venue map's answers have all landed, the server having answered the navigation
     * data `navigationAnswers` times since it started: a map call's thread carries the call's URL in
     * its name until it has handed the answer to the main looper, which then runs it.
     */
    fun waitForTheMap(navigationAnswers: Int, waitFor: (String, () -> Boolean) -> Unit = ::waitFor) {
        waitFor("the map's answers") {
            server.maps.navigationAnswers.get() >= navigationAnswers && Thread.getAllStackTraces().keys.none { it.name.contains("/maps/") }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
