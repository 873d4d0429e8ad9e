/*
 * Covers the TM account flow started by EmvenueMaster.invokeTicketMaster, in two ways. In the
 * first, a deep link with a deep-link notifier opens the sign-in, and the signed-in member is
 * saved and announced on the EventBus. In the second, a member notifier is passed, and the screen
 * closes after sign-in and hands the member back. Both tests build TMSDKActivity from the intent
 * the call recorded, fill the form fields found by their view tags and tap sign in. The Events
 * subscriber, registered in setUp and unregistered in tearDown, records both event types in
 * arrival order.
 */
package com.alnovex.emvenue

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.alnovex.emvenue.holder.EmkitTMMemberNotifier
import com.alnovex.emvenue.model.TMMemberDetails
import com.alnovex.emvenue.model.TMMemberInfo
import com.alnovex.emvenue.model.UpdateTicketMasterEmkit
import androidx.fragment.app.Fragment
import com.alnovex.initv2.EmProgressActivity
import com.alnovex.initv2.EmkitInitMaster
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.initv2.SdkSingletons
import com.google.gson.Gson
import com.lanmefen.utils.StandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class TicketmasterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    class Events {
        // A synchronized list, because EventBus delivers on the posting thread by default, which
        // may not be the test thread that reads the list.
        val posted: MutableList<Any> = Collections.synchronizedList(mutableListOf())
        @Subscribe fun onEvent(e: UpdateTicketMasterEmkit) { posted.add(e) }
        @Subscribe fun onEvent(e: TMMemberDetails) { posted.add(e) }
    }
    private val events = Events()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(events)

    @Test
    fun accountManagerSignsInThroughTheSdkAndSavesTheMember() {
        // As EmkitMaster.openTicketMasterWithConfig hands on an accountmanager?provider=tm&team_id= link.
        val link = Uri.parse("emkitNflE8Qw7ev://accountmanager?provider=tm&team_id=42")
        var answered: String? = null
        // The notifier's answer is asserted right after the call with no wait, so it must come
        // back before invokeTicketMaster returns.
        EmvenueMaster.getInstance(context).invokeTicketMaster(context, true, object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, fragment: Fragment?) { answered = deepLink }
            override fun onFailure(errorCode: EmkitErrorCode?) = error("failed: $errorCode")
        }, null, link, false, link.getQueryParameter("team_id"))
        assertEquals(link.toString(), answered)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TMSDKActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(TMSDKActivity::class.java, intent).setup().get()
        val logout = activity.requireViewById<View>(R.id.logout_layout)
        // The log out row stays GONE until a member is signed in; the test waits for it to show
        // below.
        assertEquals(View.GONE, logout.visibility)

        val form = activity.requireViewById<View>(R.id.frame_container)
        // The form's fields and button are found by their tags inside the frame container.
        form.findViewWithTag<EditText>("email").setText("fan@example.com")
        form.findViewWithTag<EditText>("password").setText("secret")
        form.findViewWithTag<Button>("signin").performClick()

        StandIn.waitFor("the saved member") { EmkitInitMaster.getInstance(context).getTMMemberInfo() != null }
        // The member is saved as a JSON string and parsed back with Gson.
        val member = Gson().fromJson(EmkitInitMaster.getInstance(context).getTMMemberInfo(), TMMemberInfo::class.java)
        assertEquals("fan@example.com", member.tmMemberEmail)
        assertEquals("42", member.teamID)
        // The account number's value is not fixed, only that it is all digits.
        assertTrue(member.tmAccountNumber.matches(Regex("\\d+")))
        StandIn.waitFor("the log out button") { logout.visibility == View.VISIBLE }
        // Exactly two events, with UpdateTicketMasterEmkit first and TMMemberDetails second, as
        // the casts below expect.
        StandIn.waitFor("the events") { events.posted.size == 2 }
        assertEquals(member.tmAccountNumber, (events.posted[0] as UpdateTicketMasterEmkit).tmMemberInfo.tmAccountNumber)
        assertEquals("fan@example.com", (events.posted[1] as TMMemberDetails).tmMemberInfo.tmMemberEmail)
    }

    @Test
    fun theTicketFlowClosesAfterTheSignInAndHandsTheMemberOn() {
        var handed: TMMemberInfo? = null
        // The app's own task, which Android lists for it (the screen posts the member only then).
        shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            baseActivity = ComponentName(context.packageName, TMSDKActivity::class.java.name)
        }))
        // No deep-link notifier this time; the member comes back through the
        // EmkitTMMemberNotifier, and its failure method throws.
        EmvenueMaster.getInstance(context).invokeTicketMaster(context, false, null, object : EmkitTMMemberNotifier {
            override fun onMemberUpdateSuccess(tmMemberInfo: TMMemberInfo) { handed = tmMemberInfo }
            override fun onMemberUpdateFailure(message: String?) = error(message ?: "member failed")
        }, null, true, null)
        val controller = Robolectric.buildActivity(TMSDKActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val form = controller.get().requireViewById<View>(R.id.frame_container)
        form.findViewWithTag<EditText>("email").setText("season@example.com")
        form.findViewWithTag<EditText>("password").setText("secret")
        form.findViewWithTag<Button>("signin").performClick()
        StandIn.waitFor("the screen to close") { controller.get().isFinishing }
        // The controller is taken through pause, stop and destroy before handed is read.
        controller.pause().stop().destroy()
        assertEquals("season@example.com", handed!!.tmMemberEmail)
        // A second progress screen over a first: the first one's dialog, dismissed, closes the first.
        val first = Robolectric.buildActivity(EmProgressActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(EmProgressActivity::class.java).setup().get()
        // Runs the work the second screen's start posted; only the first screen must then be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isFinishing && !second.isFinishing)
    }
}
