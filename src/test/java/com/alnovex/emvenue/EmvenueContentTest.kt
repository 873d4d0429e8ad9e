/*
 * Tests EmvenueMaster against StandIn's server in two areas: menu lists chosen by id and filtered
 * by the places the user is in, and the access page, whose tiles post an OrderingDeepLink on the
 * default EventBus when tapped. Menus collects a menu answer and waits for it, and menuJson builds
 * the user data sent with each menu request. Tiles records posted links. It is registered only in
 * the access-page test, after the page is shown, and tearDown unregisters it.
 */
package com.alnovex.emvenue

import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.emvenue.holder.EmVenueViewDisplayNotifier
import com.alnovex.emvenue.holder.MenuListNotifier
import com.alnovex.emvenue.mobileordering.model.OrderingDeepLink
import com.alnovex.emvenue.model.EmVenueMenuResponse
import com.alnovex.emvenue.pwa.tickets.fragments.ExternalSigninActivity
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.initv2.model.MenuJsonData
import com.alnovex.initv2.model.UserCurrentPlaces
import com.google.gson.Gson
import java.time.Duration
import com.lanmefen.utils.StandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmvenueContentTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        StandIn.server
        SdkSingletons.reset()
    }

    private class Menus : MenuListNotifier {
        var response: EmVenueMenuResponse? = null
        var failed = false
        override fun onMenuListSuccess(response: EmVenueMenuResponse?) { this.response = response }
        override fun onMenuListFailure() { failed = true }
        /**
         * Waits until a menu or a failure arrives and returns the same Menus, so a test can build,
         * request and await in one expression.
         */
        fun await() = apply { StandIn.waitFor("the menu") { response != null || failed } }
    }

    /**
     * MenuJsonData as JSON, with appUserId "anonymous" and one UserCurrentPlaces per name. Called
     * with no names, it sends an empty places list.
     */
    private fun menuJson(vararg places: String) = Gson().toJson(MenuJsonData().apply {
        appUserId = "anonymous"
        userCurrentPlaces = ArrayList(places.map { UserCurrentPlaces().apply { placeName = it } })
    })

    @Test
    fun menuListByIdReachesItsNotifierWithTheItemsForWhereTheUserIs() {
        val away = Menus().also { EmvenueMaster.getInstance(context).getMenuListById("home", menuJson(), it) }.await()
        // With no current places, the single menu's submenu holds the two items Tickets and Order
        // food.
        assertEquals(listOf("Tickets", "Order food"), away.response!!.menuList.single().subMenuList.map { it.value })

        val inClub = Menus().also { EmvenueMaster.getInstance(context).getMenuListById("home", menuJson("Club Level"), it) }.await()
        // Being at Club Level adds Club lounge offers as the last submenu item.
        assertEquals("Club lounge offers", inClub.response!!.menuList.single().subMenuList.last().value)

        val unknown = Menus().also { EmvenueMaster.getInstance(context).getMenuListById("nope", menuJson(), it) }.await()
        // An unknown menu id ends in onMenuListFailure, not in a null response.
        assertEquals(true, unknown.failed)
    }

    class Tiles {
        /**
         * Links in the order they were posted.
         */
        val links = mutableListOf<String>()
        @Subscribe
        fun onEvent(link: OrderingDeepLink) { links.add(link.deeplinkUrl) }
    }
    private val tiles = Tiles()

    @After
    fun tearDown() {
        // Only the access-page test registers the subscriber, so the check keeps tearDown from
        // unregistering one that was never registered.
        if (EventBus.getDefault().isRegistered(tiles)) EventBus.getDefault().unregister(tiles)
    }

    @Test
    fun accessPageShowsItsSignInTilesAndATapPostsTheTilesLink() {
        // The tenant config is edited in place in the server's data. Its branding URL is reset to
        // empty below, once the image has been shown.
        val tenant = StandIn.server.emvenue.data.getAsJsonObject("ordering").getAsJsonObject("config").getAsJsonObject("tenantAccountConfig")
        // The image URL is built from the app_version_host string, so the image loader fetches it
        // from that host.
        tenant.addProperty("accessPageBrandingImageUrl", context.getString(R.string.app_version_host) + "/graph/pictures/10001.png")
        EmvenueMaster.getInstance(context).displayAccessPage(object : EmVenueViewDisplayNotifier {
            override fun success(fragment: androidx.fragment.app.Fragment?) {}
            override fun failure(error: EmkitErrorCode?) { error("access page failed") }
        }, false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent in place for nextStartedActivity to take on the next line.
        StandIn.waitFor("the access page") { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        val activity = Robolectric.buildActivity(ExternalSigninActivity::class.java, intent).setup().get()
        val primary = activity.requireViewById<RecyclerView>(R.id.primary_recycler)
        val secondary = activity.requireViewById<RecyclerView>(R.id.secondary_recycler)
        // The primary list holds two tiles and the secondary list holds one.
        StandIn.waitFor("the tiles") { primary.adapter?.itemCount == 2 && secondary.adapter?.itemCount == 1 }
        assertEquals("Sign in to order", activity.requireViewById<android.widget.TextView>(R.id.primary_text).text.toString())
        // The image loader hands its results on in batches, 200 ms apart on the looper's clock.
        StandIn.waitFor("the branding image") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); activity.requireViewById<android.widget.ImageView>(R.id.branding_image).drawable != null }
        tenant.addProperty("accessPageBrandingImageUrl", "")

        // Registered only after the page has loaded, so the links recorded come from the tap
        // alone.
        EventBus.getDefault().register(tiles)
        // Measuring and laying the list out at 1000 by 1000 makes the RecyclerView bind its view
        // holders. Without a layout, findViewHolderForAdapterPosition finds none.
        primary.measure(0, 0); primary.layout(0, 0, 1000, 1000)
        // Adapter position 1 is the second primary tile.
        val tile = primary.findViewHolderForAdapterPosition(1)!!.itemView as android.widget.Button
        assertEquals("Season ticket holders", tile.text.toString())
        tile.performClick()
        // The tap posts exactly one link, the tile's account manager deep link, and then the
        // activity finishes.
        assertEquals(listOf("emkitNflE8Qw7ev://accountmanager?provider=paciolan"), tiles.links)
        assertEquals(true, activity.isFinishing)
    }
}
