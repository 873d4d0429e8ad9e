/*
 * Exercises the maps module against the StandIn server: getMap for indoor and POI deep links, the
 * POI list with its sorting, search and filters, the POI info actions, the event map, the location
 * picker, an unknown location and the legacy-maps path. Before each test, setUp resets the SDK
 * masters and MapsCoordinator's static state, and records the server's count of navigation
 * answers. Each test that shows a map ends with mapsLanded, which waits until that count has grown
 * by the number of maps shown. The local waitFor advances the main looper 50 ms on each poll so
 * delayed posts run. getMap, show and titles turn the SDK's callback, fragment and lists into
 * values the assertions can read.
 */
package com.alnovex.mapsmanager

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.mapsmanager.activity.OpenOutDoorMapActivity
import com.alnovex.mapsmanager.activity.OpenPgaMapActivity
import com.alnovex.mapsmanager.activity.PoiInfoActivity
import com.alnovex.mapsmanager.fragments.EmkitMapOutdoorFragment
import com.alnovex.mapsmanager.fragments.LegacyOutdoorFragment
import com.alnovex.mapsmanager.model.GetPoiListForLocationNotifier
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.utils.VzMapsConfig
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
    /**
     * The server's navigation-answer count taken at setUp. mapsLanded waits for this base plus the
     * loads of the current test, so the count is relative to where the server stood when the test
     * began.
     */
    private var navigationAtStart = 0

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        navigationAtStart = StandIn.server.maps.navigationAnswers.get()
        // MapsCoordinator is one per process: each test starts with no map (else the last test's level shows
        // until the map arrives), on the default level, unfiltered.
        for ((field, value) in listOf("currentMap" to null, "currentLevelId" to "", "focusOnPoi" to null,
                "categoryFilters" to listOf<String>(), "searchFilteredItems" to listOf<MapPoi>())) {
            // set(null, value) writes static fields. getDeclaredField throws NoSuchFieldException
            // for a name the class lacks, and that fails setUp.
            MapsCoordinator::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        }
    }

    /** Waits as StandIn.waitFor does, letting the main looper's clock run (the maps post delayed steps). */
    private fun waitFor(what: String, condition: () -> Boolean) =
        StandIn.waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /** What EmkitMaster.getMap hands on for a map link, as the app's deep link handler gets it. */
    private fun getMap(link: String, type: String, locationId: Int): Fragment {
        // Stays null until onSuccess runs. The wait below polls on it.
        var fragment: Fragment? = null
        EmkitMapsMaster.getInstance(context).getMap(object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, f: Fragment?) {
                // The link handed back must be the link that was asked for.
                assertEquals(link, deepLink)
                fragment = f
            }
            // error throws IllegalStateException from the failure callback.
            override fun onFailure(errorCode: EmkitErrorCode?) = error("getMap failed: $errorCode")
        }, link, type, locationId)
        waitFor("the map") { fragment != null }
        // The non-null assertion cannot fail here, because the wait above returns only once
        // onSuccess has stored the fragment.
        return fragment!!
    }

    /** The test ends once the answers of the maps that it showed (`loads` of them) have all landed. */
    private fun mapsLanded(loads: Int = 1) = StandIn.waitForTheMap(navigationAtStart + loads, ::waitFor)

    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction synchronously, so requireView on the next line already
        // has the fragment's view.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun RecyclerView.titles(): List<String> {
        // Works like the friends list helper but is laid out 5000 tall, so longer lists bind all
        // their rows.
        measure(0, 0); layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.map_poi_item_title).text.toString() }
    }

    @Test
    fun getMapPrefetchesTheLevelsAndHandsBackTheMapOfTheLocation() {
        val link = "emkitNflE8Qw7ev://maps/indoor/118"
        val view = show(getMap(link, "indoor", 118))
        // getMap has already saved level 1's SVG under filesDir/maps/118 when it hands the
        // fragment back.
        assertTrue(File(context.filesDir, "maps/118/stadium-level1.svg.svg").readText().contains("Main Concourse"))

        val level = view.findViewById<TextView>(R.id.map_location_level_name)
        waitFor("the levels") { level.text.toString() == "Main Concourse" }
        waitFor("the location") { view.findViewById<TextView>(R.id.map_location_title).text.toString() == "Stadium" }
        // The coordinator holds both levels of location 118, in the order 1 then 2.
        assertEquals(listOf("1", "2"), MapsCoordinator.getMapItems().map { it.levelId })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.map_indoor_view).visibility)
        // The indoor map shows the level's saved copy.
        val indoor = view.findViewById<ViewGroup>(R.id.map_indoor_view).getChildAt(0) as WebView
        assertEquals("file://" + File(context.filesDir, "maps/118/stadium-level1.svg.svg").absolutePath, shadowOf(indoor).lastLoadedUrl)
        // One map was shown, so the test waits for one navigation answer past the base.
        mapsLanded()
    }

    @Test
    fun theMapListsSortsSearchesAndFiltersTheLevelsPois() {
        val view = show(getMap("emkitNflE8Qw7ev://maps/indoor/118", "indoor", 118))
        // Waits for the server's two categories so that the filter list below has its rows.
        waitFor("the categories") { MapsCoordinator.getCategories().size == 2 }
        waitFor("the levels") { view.findViewById<TextView>(R.id.map_location_level_name).text.toString() == "Main Concourse" }
        val list = view.findViewById<RecyclerView>(R.id.map_poi_recycler_view)
        val switchView = view.findViewById<View>(R.id.map_switch_view_button)

        switchView.performClick()
        // The server sends Sports Bar, Team Store, Burger Stand and Pizza Corner. Pizza Corner is
        // on level 2, and the other three show sorted by title.
        assertEquals(listOf("Burger Stand", "Sports Bar", "Team Store"), list.titles())

        // Search: whole-word title matches, then tags; the last row takes them all.
        view.findViewById<EditText>(R.id.map_search_input).setText("bar")
        val results = view.findViewById<RecyclerView>(R.id.map_search_results_view)
        assertEquals(View.VISIBLE, results.visibility)
        // Sports Bar matches "bar" as a whole word in its title and comes first. Burger Stand
        // matches on a tag. The last row holds the typed text itself.
        assertEquals(listOf("Sports Bar", "Burger Stand", "bar"), results.titles())
        // Tapping that last row applies the whole search, so the list then shows both matches,
        // sorted by title.
        results.getChildAt(2).performClick()
        switchView.performClick()
        assertEquals(listOf("Burger Stand", "Sports Bar"), list.titles())

        // Filters: the server's categories, applied to the level's POIs.
        view.findViewById<View>(R.id.map_search_back).performClick()
        // The filter view opens after going back from the search, so the filter applies to the
        // level's POIs rather than to the search results.
        view.findViewById<View>(R.id.map_filter_view_button).performClick()
        val filters = view.findViewById<RecyclerView>(R.id.map_filters_recycler_view)
        filters.measure(0, 0); filters.layout(0, 0, 1080, 2000)
        // single throws unless exactly one bound button reads Shops.
        val shops = (0 until filters.childCount).map { filters.getChildAt(it) as RadioButton }.single { it.text == "Shops" }
        shops.performClick()
        view.findViewById<View>(R.id.map_apply_filters).performClick()
        switchView.performClick()
        // Of level 1's three POIs, only Team Store is in Shops.
        assertEquals(listOf("Team Store"), list.titles())
        mapsLanded()
    }

    @Test
    fun choosingAPoiInTheListOpensItsInfo() {
        val view = show(getMap("emkitNflE8Qw7ev://maps/indoor/118", "indoor", 118))
        waitFor("the levels") { view.findViewById<TextView>(R.id.map_location_level_name).text.toString() == "Main Concourse" }
        view.findViewById<View>(R.id.map_switch_view_button).performClick()
        val list = view.findViewById<RecyclerView>(R.id.map_poi_recycler_view)
        // The row is found by its title, because the list is sorted by title and not kept in the
        // server's order.
        list.getChildAt(list.titles().indexOf("Sports Bar")).performClick()

        // The tap starts PoiInfoActivity from the host activity. nextStartedActivity takes that
        // intent off the queue.
        val intent = shadowOf(view.context as FragmentActivity).nextStartedActivity
        assertEquals(PoiInfoActivity::class.java.name, intent.component!!.className)
        // Built from that intent, so the activity shows the POI that was tapped.
        val info = Robolectric.buildActivity(PoiInfoActivity::class.java, intent).setup().get()
        assertEquals("Sports Bar", info.findViewById<TextView>(R.id.map_poi_info_title).text.toString())
        assertEquals("Food", info.findViewById<TextView>(R.id.map_poi_info_categories).text.toString())
        // The three actions are the web link, directions and call, which the next test taps in
        // that order.
        assertEquals(3, info.findViewById<RecyclerView>(R.id.map_poi_info_actions).adapter!!.itemCount)
        mapsLanded()
    }

    @Test
    fun poiActionsOpenTheWebLinkDirectionsAndCall() {
        var pois: List<MapPoi>? = null
        // Asks the master for the POIs directly, without any UI. The list keeps the server's
        // order.
        EmkitMapsMaster.getInstance(context).getPoiListForLocation("118", object : GetPoiListForLocationNotifier {
            override fun onPoiListSuccess(poiList: ArrayList<MapPoi>) { pois = poiList }
            override fun onPoiListFailure() = error("no POIs")
        })
        waitFor("the POIs") { pois != null }
        assertEquals(listOf("Sports Bar", "Team Store", "Burger Stand", "Pizza Corner"), pois!!.map { it.title })

        // Tapping an action finishes the info activity, as the assertion below checks. Each tap
        // therefore builds a fresh starter and info activity for the first POI, and the started
        // intent is read from the application's shadow.
        fun tap(action: Int): Intent {
            val starter = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val info = Robolectric.buildActivity(PoiInfoActivity::class.java,
                PoiInfoActivity.getDataIntent(starter, pois!![0])).setup().get()
            val actions = info.findViewById<RecyclerView>(R.id.map_poi_info_actions)
            actions.measure(0, 0); actions.layout(0, 0, 1080, 2000)
            actions.getChildAt(action).performClick()
            assertTrue(info.isFinishing)
            return shadowOf(context).nextStartedActivity
        }
        // The web action hands the URL on, percent-encoded, as the url parameter of a weburl deep
        // link.
        assertEquals("emkitNflE8Qw7ev://weburl?url=https%3A%2F%2Fsportsbar.example%2Fmenu", tap(0).dataString)
        // Directions use a navigation URI with the POI's latitude and longitude.
        assertEquals("google.navigation:q=40.8136,-74.0744", tap(1).dataString)
        val call = tap(2)
        // ACTION_DIAL only opens the dialer with the number and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+12015550101", call.dataString)
    }

    private fun openEventMap(externalEventId: String): OpenPgaMapActivity {
        EmkitMapsMaster.getInstance(context).openOutdoorMap(externalEventId)
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(OpenPgaMapActivity::class.java.name, intent.component!!.className)
        // Fine location is granted before the activity is built, so the activity is created with
        // the permission already present.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(OpenPgaMapActivity::class.java, intent).setup().get()
        // The activity adds its map fragment 150 ms on, as a device's clock would run meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        return activity
    }

    @Test
    fun theEventMapShowsTheMapsOfTheEventsLocations() {
        val activity = openEventMap("standin-game-1")
        waitFor("the event's maps") { MapsCoordinator.getMapItems().size == 3 }
        // The event's maps arrive as three items whose level ids run 1, 2 and 0, in that order.
        assertEquals(listOf("1", "2", "0"), MapsCoordinator.getMapItems().map { it.levelId })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.pga_frame_container) is EmkitMapOutdoorFragment)

        // MapsCoordinator is one per process, so opening a second event replaces the first event's
        // items with this event's two levels. The wait below checks for exactly those levels.
        val single = openEventMap("standin-fest")
        waitFor("the event's map") { MapsCoordinator.getMapItems().map { it.levelName } == listOf("Main Concourse", "Upper Concourse") }
        // no_text stays hidden when the event has a map. The next test shows the opposite case.
        assertEquals(View.GONE, single.findViewById<View>(R.id.no_text).visibility)
    }

    @Test
    fun anEventThatIsNotListedHasNoMap() {
        val activity = openEventMap("no-such-event")
        val noText = activity.findViewById<View>(R.id.no_text)
        waitFor("the answer") { noText.visibility == View.VISIBLE }
    }

    @Test
    fun theLocationPickerChangesTheLevelAndTheLocation() {
        val view = show(getMap("emkitNflE8Qw7ev://maps/indoor/118", "indoor", 118))
        val level = view.findViewById<TextView>(R.id.map_location_level_name)
        waitFor("the levels") { level.text.toString() == "Main Concourse" }
        waitFor("the locations") { view.findViewById<TextView>(R.id.map_location_title).text.toString() == "Stadium" }
        // Opens the location picker, whose list rows are bound by rows() on each call.
        view.findViewById<View>(R.id.map_change_location_button).performClick()
        val locations = view.findViewById<RecyclerView>(R.id.map_locations_recycler_view)
        fun rows(): List<View> {
            locations.measure(0, 0); locations.layout(0, 0, 1080, 2000)
            return (0 until locations.childCount).map { locations.getChildAt(it) }
        }
        fun row(name: String) = rows().single { it.findViewById<TextView>(R.id.map_location_item_name).text.toString() == name }
        // The hidden location is left out; a location with several levels expands to them.
        assertEquals(listOf("Stadium", "Fan Plaza"), rows().map { it.findViewById<TextView>(R.id.map_location_item_name).text.toString() })
        // Tapping Stadium expands its levels into rows, which is how Upper Concourse becomes a row
        // to tap.
        row("Stadium").performClick()
        row("Upper Concourse").performClick()
        // Changing the level within the shown location is checked at once without a wait, and it
        // sets the coordinator's level id to 2.
        assertEquals("Upper Concourse", level.text.toString())
        assertEquals("2", MapsCoordinator.getLevelId())

        view.findViewById<View>(R.id.map_change_location_button).performClick()
        row("Fan Plaza").performClick()
        // Picking another location loads that location's map, so the level name changes only after
        // its answer arrives.
        waitFor("the other location") { level.text.toString() == "Plaza" }
        assertEquals("Fan Plaza", view.findViewById<TextView>(R.id.map_location_title).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.map_outdoor_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.map_indoor_view).visibility)
        // Two maps were shown here, location 118 and then Fan Plaza, so the test waits for two
        // answers.
        mapsLanded(2)
    }

    @Test
    fun aPoiLinkOpensTheMapOnThePoisLevelWithItsInfo() {
        // The poi_id in the link and the type poi/601 ask for POI 601 on location 118.
        val view = show(getMap("emkitNflE8Qw7ev://maps/indoor/118?poi_id=601", "poi/601", 118))
        // POI 601 is Pizza Corner on level 2, so the map opens on Upper Concourse instead of the
        // first level.
        waitFor("the level") { view.findViewById<TextView>(R.id.map_location_level_name).text.toString() == "Upper Concourse" }
        waitFor("the POI's info") { view.findViewById<View>(R.id.map_poi_info_view).visibility == View.VISIBLE }
        assertEquals("Pizza Corner", view.findViewById<TextView>(R.id.map_poi_info_title).text.toString())
        mapsLanded()
    }

    @Test
    fun aLocationThatTheServerDoesNotKnowFails() {
        var failure: EmkitErrorCode? = null
        EmkitMapsMaster.getInstance(context).getMap(object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, f: Fragment?) = error("a map for an unknown location")
            override fun onFailure(errorCode: EmkitErrorCode?) { failure = errorCode }
        }, "emkitNflE8Qw7ev://maps/indoor/999", "indoor", 999)
        // The server does not know location 999, so only onFailure runs. onSuccess would throw.
        waitFor("the failure") { failure != null }
    }

    @Test
    fun withLegacyMapsAMapLinkOpensTheLegacyOutdoorMap() {
        // setUp does not reset VzMapsConfig, so the finally block turns legacy maps off again for
        // later tests.
        VzMapsConfig.setLegacyMaps(true)
        try {
            var handedOn: String? = null
            EmkitMapsMaster.getInstance(context).getMap(object : EmkitDeeplinkNotifier {
                // With legacy maps, onSuccess gets the link but no fragment, and the SDK starts
                // OpenOutDoorMapActivity itself.
                override fun onSuccess(deepLink: String?, f: Fragment?) { assertEquals(null, f); handedOn = deepLink }
                override fun onFailure(errorCode: EmkitErrorCode?) = error("getMap failed: $errorCode")
            }, "emkitNflE8Qw7ev://maps/indoor/119", "indoor", 119)
            waitFor("the link") { handedOn != null }
            val intent = shadowOf(context).nextStartedActivity
            assertEquals(OpenOutDoorMapActivity::class.java.name, intent.component!!.className)
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val activity = Robolectric.buildActivity(OpenOutDoorMapActivity::class.java, intent).setup().get()
            waitFor("the outdoor map") { activity.supportFragmentManager.findFragmentById(R.id.frame_container) is LegacyOutdoorFragment }
            // The progress bar is gone once the legacy fragment has been added.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.pga_progressbar).visibility)
        } finally {
            VzMapsConfig.setLegacyMaps(false)
        }
    }
}
