/*
 * Robolectric tests of the chat fragment against the StandIn server. Each test opens the chat
 * through EmkitChatMaster in a bare FragmentActivity, types into its input and clicks send, then
 * waits for text to appear anywhere in the fragment's views. It then checks the history kept by
 * EmkitChatDBHelper: the welcome, text and place replies, answers that come back while another
 * question is pending, and the dropping of old rows.
 */
package com.alnovex.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alnovex.chat.notifier.EmkitChatNotifier
import com.alnovex.chat.utils.EmkitChatDBHelper
import com.alnovex.chat.utils.EmkitChatUtility
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmkitChatTest {

    private val server = StandIn.server

    @Before
    fun startProviders() = StandIn.startProviders()

    private fun openChat(activity: FragmentActivity): Fragment {
        var chat: Fragment? = null
        // onSuccess must run before getChatView returns, because chat!! is read right after;
        // commitNow then attaches the fragment at once, so its view exists when the test looks at
        // it.
        EmkitChatMaster.getInstance(activity).getChatView("user-7", object : EmkitChatNotifier {
            override fun onSuccess(fragment: Fragment) { chat = fragment }
            override fun onFailure() {}
        })
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, chat!!).commitNow()
        return chat!!
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView; EditText is skipped
     * so that text still typed in the input never counts as shown.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view is EditText) emptyList() else listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Matches substrings, so a reply may carry more text around the expected words.
     */
    private fun shows(chat: Fragment, text: String) = texts(chat.requireView()).any { it.contains(text) }

    private fun send(chat: Fragment, message: String) {
        chat.requireView().findViewById<EditText>(R.id.chating_text).setText(message)
        chat.requireView().findViewById<View>(R.id.entertext_img).performClick()
    }

    @Test
    fun chatWelcomesAnswersTextAndPlacesAndKeepsTheHistory() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chat = openChat(activity)
        StandIn.waitFor("welcome") { shows(chat, activity.getString(R.string.emkit_chat_welcome_chat_message)) }

        send(chat, "Where do I park?")
        StandIn.waitFor("text reply") { shows(chat, "Parking lots open 4 hours before kickoff") }
        send(chat, "I want burgers")
        StandIn.waitFor("place reply") { shows(chat, "1 place for") && shows(chat, "Gridiron Grill") }
        // The server's last turn carries the user id that was passed to getChatView.
        assertEquals("user-7", server.chat.turns.last().get("my_user_id").asString)

        // There is one row per answered question, and on reopening the chat shows those rows
        // instead of the welcome.
        assertEquals(2, EmkitChatDBHelper(activity).allData.count)
        val reopened = openChat(activity)
        StandIn.waitFor("history") { shows(reopened, "I want burgers") && shows(reopened, "Gridiron Grill") }
        assertFalse(shows(reopened, activity.getString(R.string.emkit_chat_welcome_chat_message)))
    }

    @Test
    fun aQuestionAskedBeforeTheLastOneIsAnsweredKeepsItsOwnAnswerInTheHistory() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chat = openChat(activity)
        StandIn.waitFor("welcome") { shows(chat, activity.getString(R.string.emkit_chat_welcome_chat_message)) }
        send(chat, "Where do I park?")
        send(chat, "I want burgers")
        val db = EmkitChatDBHelper(activity)
        // Both questions are sent before either answer is awaited; use closes each cursor after it
        // has been read.
        StandIn.waitFor("both replies") { db.allData.use { it.count } == 2 }
        val history = db.allData.use { row -> generateSequence { if (row.moveToNext()) row.getString(row.getColumnIndex("USERQUESTION")) to row.getString(row.getColumnIndex("SERVERRESPONSE")) else null }.toList() }
        // single fails on zero rows or on several rows for a question, so each question must have
        // exactly one row, holding the answer that belongs to it.
        assertTrue(history.single { it.first == "Where do I park?" }.second.contains("Parking lots open"))
        assertTrue(history.single { it.first == "I want burgers" }.second.contains("Gridiron Grill"))
    }

    @Test
    fun chatDropsTheHistoryOlderThanItsInterval() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val db = EmkitChatDBHelper(activity)
        val reply = """{"messages":[{"msg_type":"TEXT","msg_content":"An answer"}],"response_meta_data":{}}"""
        db.insertData("then", "An old question", "then", reply)
        // The update has no where clause, but only the old row exists yet, so only that row gets
        // the time from convertDateToClearHistory(-8); the second row is inserted afterwards.
        db.writableDatabase.execSQL("update emkit_chat_table set CALENDARTIME = ?", arrayOf(EmkitChatUtility.convertDateToClearHistory(-8)))
        db.insertData("now", "A new question", "now", reply)

        val chat = openChat(activity)
        StandIn.waitFor("history") { shows(chat, "A new question") }
        assertFalse(shows(chat, "An old question"))
        // The count of 1 shows the old row was deleted from the table, not only left out of the
        // view.
        assertEquals(1, db.allData.count)
    }
}
