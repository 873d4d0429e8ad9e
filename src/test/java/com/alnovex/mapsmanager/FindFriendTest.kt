/*
 * Drives the maps module's friends tab through its three pages against the StandIn server: the
 * friends list with unfriending, the pending invitations with acceptance, and the friends who can
 * be asked for a location. Before each test, setUp starts the providers, clears the per-process
 * SDK masters and sets a carrier name. The test signs in through CardsTest and Facebook before it
 * builds the activity. Each page step waits until the page's adapter is set, taps a row's control,
 * and then checks the server's maps state or the reloaded list.
 */
package com.alnovex.mapsmanager

import android.app.Application
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alnovex.cardsmanager.CardsTest
import com.alnovex.initv2.SdkSingletons
import com.alnovex.mapsmanager.activity.EmkitMapFriendsTabActivity
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FindFriendTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        // Clears the masters left by an earlier test, so the next getInstance call builds them on
        // this test's application.
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    /** The user signed in with Facebook (Facebook's own sign-in): profile 10001 of the data file. */
    private fun signInWithFacebook() {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(context)
        // The token's user id is 10001, the same id as the profile set next, so the token and the
        // current profile name one user.
        AccessToken.setCurrentAccessToken(AccessToken("standin-facebook-token", context.getString(R.string.facebook_app_id),
            "10001", null, null, null, null, null, null, null))
        Profile.setCurrentProfile(Profile("10001", "Sam", null, "Fan", "Sam Fan", null))
    }

    /**
     * Measuring and laying out at 1080 by 2000 makes the RecyclerView bind its rows without a
     * window. Only the rows that fit that height are counted, and each row gives the text of its
     * switchStatus view.
     */
    private fun RecyclerView.names(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.switchStatus).text.toString() }
    }

    @Test
    fun findAFriendListsAndUnfriendsFriendsAcceptsAnInvitationAndRequestsALocation() {
        CardsTest.initUser(context)
        signInWithFacebook()
        // setup() runs create, start and resume, so the pager and its adapter exist before the
        // pages are read.
        val activity = Robolectric.buildActivity(EmkitMapFriendsTabActivity::class.java).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.viewpager)
        // The page is made current before its fragment's view is looked up, because requireView
        // throws if that fragment has no view yet.
        fun page(index: Int): RecyclerView {
            pager.currentItem = index
            return (pager.adapter as FragmentPagerAdapter).getItem(index).requireView().requireViewById(R.id.recycler_view)
        }

        val friends = page(0)
        // The adapter stays null until the friends answer has arrived, so a set adapter means the
        // list can be read.
        StandIn.waitFor("the friends") { friends.adapter != null }
        assertEquals(listOf("Ben Ortiz"), friends.names())
        // An unfriending that the server refuses leaves the switch on, as the sharing goes on.
        Profile.setCurrentProfile(Profile("10999", "Al", null, "Out", "Al Out", null))
        // While the current profile is 10999, the server refuses this unfriending.
        friends.getChildAt(0).requireViewById<Switch>(R.id.mySwitch).performClick()
        // The list reloads after the tap and is briefly empty, so the names check keeps
        // getChildAt(0) from being read before a row exists.
        StandIn.waitFor("the switch on again") { friends.names().isNotEmpty() && friends.getChildAt(0).requireViewById<Switch>(R.id.mySwitch).isChecked }
        // Restores profile 10001 so that the next unfriending is made as the signed-in user.
        Profile.setCurrentProfile(Profile("10001", "Sam", null, "Fan", "Sam Fan", null))
        // Unfriending ends the sharing between the two; the list is loaded again.
        friends.getChildAt(0).requireViewById<Switch>(R.id.mySwitch).performClick()
        StandIn.waitFor("the unfriending") { friends.names().isEmpty() }
        // A missing entry and an empty one both count as no sharing for user 10003.
        assertTrue(StandIn.server.maps.shares["10003"].isNullOrEmpty())

        val invitations = page(1)
        StandIn.waitFor("the invitations") { invitations.adapter != null }
        assertEquals(listOf("Ann Lee"), invitations.names())
        invitations.getChildAt(0).requireViewById<View>(R.id.acceptbtn).performClick()
        // Accepting the invitation adds 10002 to the shares of 10001. The next line checks that
        // the invitations of 10001 are gone.
        StandIn.waitFor("the acceptance") { StandIn.server.maps.shares["10001"]?.contains("10002") == true }
        assertTrue(StandIn.server.maps.invitations["10001"].isNullOrEmpty())
        StandIn.waitFor("the empty invitations") { invitations.names().isEmpty() }

        val requests = page(2)
        StandIn.waitFor("the friends to ask") { requests.adapter != null }
        // The friends to ask are listed in this order, and the first row is the one tapped below.
        assertEquals(listOf("Ann Lee", "Ben Ortiz"), requests.names())
        requests.getChildAt(0).requireViewById<View>(R.id.locationimageview).performClick()
        // Tapping the location icon of the first row leaves an invitation from 10001 among the
        // invitations of 10002.
        StandIn.waitFor("the request") { StandIn.server.maps.invitations["10002"]?.contains("10001") == true }
    }
}
