/*
 * Handles Firebase Cloud Messaging events for the app. A new token is saved to the "emkit_info"
 * preferences and passed, with the notification icon, to EmkitMaster. An incoming message is
 * copied into a Bundle and its link, emkit_URL, type and campaign_id fields are normalized. The
 * bundle then goes either to EmkitNotificationMaster, when that library recognizes the payload, or
 * to handleNotification, which posts the app's own notification. The notificationManager field is
 * filled lazily by whichever of handleNotification or initChannels runs first, and initChannels
 * must run before the builder is made because it supplies the channel id.
 */
package com.lanmefen.superbowl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emkitmanager.EmkitNotificationMaster
import com.lanmefen.superbowl.ui.main_activity.MainActivity
import com.lanmefen.utils.logs.Logger

import java.util.Random

class AppMessagingService : FirebaseMessagingService() {

    private var notificationManager: NotificationManager? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // apply() writes the token in the background, so the map below is sent without waiting for
        // the preference to be saved.
        val sharedPreferences: SharedPreferences =
                getSharedPreferences("emkit_info", MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString("registration_id", token)
        editor.apply()
        val map = HashMap<String, Any>()
        map["deviceToken"] = token
        // The icon is passed as a resource id (an Int), which is why the map's values are typed
        // Any.
        map["notificationIcon"] = R.drawable.menu_ic
        EmkitMaster.getInstance(applicationContext).updateInitValues(map)
        Logger.d( "FCM token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = Bundle()
        // Every data value is stored as a String; an empty data map leaves the Bundle empty here,
        // though later steps still add keys.
        if (!remoteMessage.data.isEmpty()) {
            for ((key, value) in remoteMessage.data) {
                data.putString(key, value)
            }
        }

        // A null or empty link becomes "", so "link" is always present and handleNotification's
        // Uri.parse gets a non-null string.
        if (TextUtils.isEmpty(data.getString("link"))) {
            data.putString("link", "")
        }

        // Example: emkit_URL "card_id=7&actionid=3" gets a placeholder scheme so Uri can read it
        // as a query, giving cardId "7" and actionId "3". The link becomes the fixed scheme plus
        // "card_id=7&actionid=3", and emkit_URL is cleared. A missing parameter is null and
        // appears as the text "null" in the link.
        if(data.getString("emkit_URL")!=null && data.getString("emkit_URL")?.contains("card_id")!!){
            val url = "tempScheme://card/?${data.getString("emkit_URL")}"
            val cardId = Uri.parse(url).getQueryParameter("card_id")
            val actionId = Uri.parse(url).getQueryParameter("actionid")
            data.putString("link","emkitNflE8Qw7ev://card_id=$cardId&actionid=$actionId")
            data.putString("emkit_URL","")
        }

        // type and campaign_id are overwritten with "" before the payload check, whatever the
        // message carried.
        data.putString("type", "")

        data.putString("campaign_id", "")

        if (EmkitNotificationMaster.getInstance(this).isEmKitPayload(data)) {
            val intent = Intent(this, MainActivity::class.java)
            EmkitNotificationMaster.getInstance(applicationContext).processeMkitPayload(intent, data)
        } else {
            handleNotification(data)
        }
    }

    private fun handleNotification(pushData: Bundle) {
        // From onMessageReceived the bundle always holds at least link, type and campaign_id, so
        // this check passes.
        if (pushData.size() > 0) {
            // The id lies in 100000..199999 and serves as both notification id and PendingIntent
            // request code. Separate messages therefore usually get their own notification, but a
            // random repeat would replace the earlier one.
            val notifyId = Random().nextInt(100000) + 100000

            val intent = Intent(this@AppMessagingService, MainActivity::class.java)

            // The link, possibly "", becomes the intent data, and every push field travels as an
            // extra for MainActivity to read.
            intent.data = Uri.parse(pushData.getString("link",""))
            intent.putExtras(pushData)
            // NEW_TASK is needed to start an activity from a service context, and SINGLE_TOP
            // reuses MainActivity when it is already on top.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val contentIntent =
                PendingIntent.getActivity(this@AppMessagingService, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val notiChannelId = initChannels()

            val mBuilder = NotificationCompat.Builder(this@AppMessagingService, notiChannelId)
            // A missing title or message is shown as empty text.
            val title = pushData.getString("title","")
            val message =
                pushData.getString("message","")

            val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_notification)
            mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(longArrayOf(1000))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(ContextCompat.getColor(this@AppMessagingService, R.color.white))
            }

            // The manager is fetched once and cached in the field for later calls.
            if (notificationManager == null) {
                notificationManager = notificationService
            }

            if (notificationManager != null) {
                notificationManager!!.notify(notifyId, mBuilder.build())
            }

            // The broadcast is sent after each posted notification and carries no extras.
            sendBroadcast(Intent("com.lanmefen.superbowl.notification_received"))
        }
    }


    /**
     * Returns the same fixed channel id on every Android version, and on O and later registers
     * that channel each time it is called.
     */
    private fun initChannels(): String {
        // Create channel to show notifications.
        val channelId = "com.yinzcam.nfl.sb52"
        // The channel's visible name comes from a string resource named
        // default_notification_channel_id.
        val channelName = getString(R.string.default_notification_channel_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.importance = NotificationManager.IMPORTANCE_DEFAULT
            if (notificationManager == null) notificationManager = notificationService
            if (notificationManager != null) notificationManager!!.createNotificationChannel(notificationChannel)
        }
        return channelId
    }

    /**
     * Each access asks the system for the service again, while the notificationManager field keeps
     * the result.
     */
    private val notificationService: NotificationManager
        get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
