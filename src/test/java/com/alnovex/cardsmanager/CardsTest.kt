/*
 * Robolectric tests of the cards module against the StandIn server. Each test starts the providers
 * and resets the SDK singletons, runs the SDK's init to get a user id, then drives the card
 * screens and checks what the server returned and stored. One test opens a single card by id
 * through the master; the other lists the cards and deletes one.
 */
package com.alnovex.cardsmanager

import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.alnovex.initv2.EmkitInitMaster
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.holder.EmkitInternalInitNotifier
import com.alnovex.initv2.utility.InitV2Utility
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    companion object {
        /** Runs the SDK's init as EmkitMaster does; the cards are the new SDK user's. */
        fun initUser(context: Context): String {
            StandIn.server
            var done = false
            EmkitInitMaster.getInstance(context).initEmkit(null, object : EmkitInternalInitNotifier {
                override fun emkitInitSuccess() { done = true }
                override fun emkitInitFailure() { error("init failed") }
            })
            // The init reports through the notifier: the wait ends once emkitInitSuccess has set
            // done, and a failure calls error, which throws.
            StandIn.waitFor("init") { done }
            // The !! fails the test if the init left no user id.
            return InitV2Utility.getInstance(context).getEmp2UserId()!!
        }
    }

    @Test
    fun getCardIDDetailsOpensTheCardWithItsDetailsFromTheServer() {
        val userId = initUser(context)
        EmkitCardsMaster.getInstance(context).getCardIDDetails("7", userId)

        // getCardIDDetails starts the card screen instead of returning it, so the test builds
        // EmCardActivity itself from the started intent.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(EmCardActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(EmCardActivity::class.java, intent).setup().get()
        val title = activity.requireViewById<TextView>(R.id.emcard_title)
        StandIn.waitFor("the card") { title.text.isNotEmpty() }
        assertEquals("Halftime offer", title.text.toString())
        val fields = activity.requireViewById<LinearLayout>(R.id.emcard_fields)
        assertEquals("Offer: 20% off", (fields.getChildAt(0) as TextView).text.toString())
        // 0xFF0B2265 is a Long literal in Kotlin because it is above Int.MAX_VALUE; toInt keeps
        // its low 32 bits, which gives the negative Int that ColorDrawable.color returns for the
        // same ARGB value.
        assertEquals(0xFF0B2265.toInt(), (activity.requireViewById<View>(R.id.emcard_layout).background as ColorDrawable).color)
    }

    @Test
    fun cardListShowsTheServersCardsAndDeletesOne() {
        val userId = initUser(context)
        val list = Robolectric.buildActivity(CardListActivity::class.java).setup().get()
            .requireViewById<ListView>(R.id.emcard_list)
        StandIn.waitFor("the card list") { list.adapter.count == 3 }
        // The ListView has no laid-out rows under Robolectric until populateItems, so getChildAt
        // would return null before it.
        shadowOf(list).populateItems()
        val row = list.getChildAt(1)
        assertEquals("Parking pass", row.requireViewById<TextView>(R.id.emcard_item_title).text.toString())

        row.requireViewById<View>(R.id.emcard_item_delete).performClick()
        StandIn.waitFor("the delete") { list.adapter.count == 2 }
        // Row 1 is the server's card with id 8, and the server's set of deleted cards for this
        // user holds just that id.
        assertEquals(setOf("8"), StandIn.server.cardsGeo.deletedCards[userId])
        val again = Robolectric.buildActivity(CardListActivity::class.java).setup().get()
            .requireViewById<ListView>(R.id.emcard_list)
        // A fresh list also shows two cards, so the delete took effect on the server and not only
        // in the first list's adapter.
        StandIn.waitFor("the list again") { again.adapter.count == 2 }
    }
}
