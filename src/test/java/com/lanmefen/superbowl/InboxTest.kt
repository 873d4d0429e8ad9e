package com.lanmefen.superbowl

import com.lanmefen.utils.StandIn
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.initv2.WebViewActivity
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.google.gson.JsonObject
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

class InboxTest : AppTestBase() {

    /** The SDK users that the server knew before this test signed in. */
    private var earlier = emptySet<String>()

    /** The app started and signed in with Ticketmaster as a person does, then the inbox opened. */
    private fun inbox(email: String): AppHost = started().also { host ->
        earlier = server.initIdentity.sdkUsers.keys.toSet()
        host.waitFor("the sign-in screen") { destination(host) == R.id.nav_sign_in }
        host.tap("sign_in_with_ticketmaster")
        host.type("E-mail", email)
        host.type("Password", "Touchdown1")
        host.tap("Sign in")
        host.waitFor("home") { destination(host) == R.id.nav_home }
        host.open("nfleventsapp://inbox")
        host.waitFor("the messages") { rows(host).isNotEmpty() && titles(host).isNotEmpty() }
    }

    private fun list(host: AppHost) = host.find("list") as RecyclerView
    private fun rows(host: AppHost) = list(host).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun titles(host: AppHost) = rows(host).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }
    private fun row(host: AppHost, title: String) = rows(host).single { it.findViewById<TextView>(R.id.title).text == title }
    private fun unread(row: View) = row.findViewById<View>(R.id.unread_dot).visibility == View.VISIBLE

    /** The stand-in server's record of the SDK user who signed in and listed the inbox. */
    private fun sdkUser(): JsonObject = server.initIdentity.sdkUsers.filter { it.key !in earlier && it.value.has("readMessages") }.values.single()

    /** A10: the user's messages show unread; opening one marks it read and follows its link (an SDK link's screen shows in the app). */
    @Test
    fun openingAMessageMarksItReadAndFollowsItsLink() {
        val host = inbox("reader@example.com")
        assertEquals(listOf("Welcome", "Gates open", "Your card"), titles(host))
        assertTrue(rows(host).all(::unread))
        // Published at 12:30 UTC, shown in the device's time zone.
        val published = SimpleDateFormat("MM/dd/yyyy    hh:mm a", Locale.US).format(Date.from(Instant.parse("2026-02-02T12:30:00Z")))
        assertEquals(published, row(host, "Your card").findViewById<TextView>(R.id.date).text.toString())
        host.tap("Welcome")
        assertTrue(host.activity is WebViewActivity)
        assertEquals("http://127.0.0.1/welcome", host.activity.intent.getStringExtra("webURL"))
        host.back()
        assertFalse(unread(row(host, "Welcome")))
        assertTrue(sdkUser()["readMessages"].asJsonArray.any { it.asString == "1" })
        val navigation = server.maps.navigationAnswers.get()
        host.tap("Gates open")
        host.waitFor("the venue map") { destination(host) == R.id.emkit_fragment }
        assertTrue(sdkFragment(host) is VzMapFragment)
        host.waitFor("the map's level") { host.screenText().contains("Main Concourse") }
        StandIn.waitForTheMap(navigation + 1, host::waitFor)
    }

    /** A10: in edit mode a message is selected and deleted, then select all deletes the rest. */
    @Test
    fun editModeSelectsAndDeletes() {
        val host = inbox("editor@example.com")
        host.tap("edit_btn")
        assertTrue(rows(host).all { it.findViewById<View>(R.id.selected_checkbox).isShown })
        row(host, "Gates open").findViewById<View>(R.id.selected_checkbox).performClick()
        host.tap("delete_btn")
        host.waitFor("the deletion") { sdkUser()["deletedMessages"] != null }
        assertEquals(listOf("2"), sdkUser()["deletedMessages"].asJsonArray.map { it.asString })
        host.wait(1)
        assertEquals(listOf("Welcome", "Your card"), titles(host))
        host.tap("select_all_btn")
        assertTrue(rows(host).all { it.findViewById<CompoundButton>(R.id.selected_checkbox).isChecked })
        host.tap("delete_btn")
        host.waitFor("the deletion of the rest") { sdkUser()["deletedMessages"].asJsonArray.size() == 3 }
        assertEquals(setOf("1", "2", "3"), sdkUser()["deletedMessages"].asJsonArray.map { it.asString }.toSet())
        host.wait(1)
        assertEquals(emptyList<String>(), titles(host))
        assertEquals(View.GONE, host.activity.findViewById<View>(R.id.top_edit_bar).visibility)
    }

    /** A10: a message swiped to the left uncovers the delete button, whose tap deletes it. */
    @Test
    fun swipeDeletesAMessage() {
        val host = inbox("swiper@example.com")
        val list = list(host)
        val row = row(host, "Welcome")
        val y = row.top + row.height / 2f
        /** A finger across the row from x0 to x1, Android drawing a frame after each move. */
        fun stroke(x0: Float, x1: Float, moves: Int) {
            val down = SystemClock.uptimeMillis()
            for (i in 0..moves + 1) {
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i > moves) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                val x = x0 + (x1 - x0) * minOf(i, moves) / maxOf(moves, 1)
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20L, action, x, y, 0))
                list.draw(Canvas())
            }
        }
        stroke(list.width - 10f, list.width / 3f, 10)
        host.wait(1)
        val button = list.width - 40 * list.resources.displayMetrics.density
        stroke(button, button, 0)
        host.waitFor("the deletion") { sdkUser()["deletedMessages"] != null }
        assertEquals(listOf("1"), sdkUser()["deletedMessages"].asJsonArray.map { it.asString })
        host.wait(1)
        assertEquals(listOf("Gates open", "Your card"), titles(host))
    }
}
