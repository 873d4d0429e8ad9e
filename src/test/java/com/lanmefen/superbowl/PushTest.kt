package com.lanmefen.superbowl

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()

    /** Hands the service a message as FCM does. */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(AppMessagingService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    /** A14: a plain message is a notification whose tap opens its link in the app. */
    @Test
    fun aPlainMessageIsANotificationThatOpensItsLink() {
        val host = started()
        push("title" to "Gates open", "message" to "Gates open at 5 pm", "link" to "nfleventsapp://about")
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Gates open", shadowOf(notification).contentTitle)
        assertEquals("Gates open at 5 pm", shadowOf(notification).contentText)
        host.open(shadowOf(notification.contentIntent).savedIntent)
        assertEquals(R.id.nav_about, destination(host))
    }

    /** A push's transport link sends the way to the game's venue (whose events the SDK loads first) to the ride app. */
    @Test
    fun aTransportLinkSendsTheWayToTheVenue() {
        val host = started()
        push("title" to "Kick-off soon", "message" to "Ride to the game", "link" to "emkitNflE8Qw7ev://transport/rideshare/uber")
        host.open(shadowOf(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent)
        val ride = "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=33.9535&dropoff[longitude]=-118.3392&dropoff[nickname]=Main%20Gate"
        host.waitFor("the ride app") { host.outsideIntents.any { it.dataString == ride } }
    }

    /** A14: a card push becomes the SDK's card link; a new token is kept for the SDK. */
    @Test
    fun aCardPushLinksToTheCardAndANewTokenIsKept() {
        push("title" to "New offer", "emkit_URL" to "card_id=42&actionid=7")
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("emkitNflE8Qw7ev://card_id=42&actionid=7", shadowOf(notification.contentIntent).savedIntent.dataString)

        Robolectric.setupService(AppMessagingService::class.java).onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).getString("registration_id", null))
    }
}
