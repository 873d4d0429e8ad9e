package com.alnovex.mapsmanager

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.mapsmanager.activity.PoiInfoActivity
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        StandIn.server
    }

    /** Waits as StandIn.waitFor does, letting the main looper's clock run (the maps post delayed steps). */
    private fun waitFor(what: String, condition: () -> Boolean) =
        StandIn.waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /** What EmkitMaster.getMap hands on for a map link, as the app's deep link handler gets it. */
    private fun getMap(link: String, type: String, locationId: Int): Fragment {
        var fragment: Fragment? = null
        EmkitMapsMaster.getInstance(context).getMap(object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, f: Fragment?) {
                assertEquals(link, deepLink)
                fragment = f
            }
            override fun onFailure(errorCode: EmkitErrorCode?) = error("getMap failed: $errorCode")
        }, link, type, locationId)
        waitFor("the map") { fragment != null }
        return fragment!!
    }

    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.map_poi_item_title).text.toString() }
    }

    @Test
    fun getMapPrefetchesTheLevelsAndHandsBackTheMapOfTheLocation() {
        val link = "emkitstandin-emkit-key://maps/indoor/118"
        val view = show(getMap(link, "indoor", 118))
        assertTrue(File(context.filesDir, "maps/118/stadium-level1.svg").readText().contains("Main Concourse"))

        val level = view.findViewById<TextView>(R.id.map_location_level_name)
        waitFor("the levels") { level.text.toString() == "Main Concourse" }
        waitFor("the location") { view.findViewById<TextView>(R.id.map_location_title).text.toString() == "Stadium" }
        assertEquals(listOf("1", "2"), MapsCoordinator.getMapItems().map { it.levelId })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.map_indoor_view).visibility)
    }
}
