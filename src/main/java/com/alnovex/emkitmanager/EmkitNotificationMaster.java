package com.alnovex.emkitmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Shows the SDK's push messages. An SDK payload carries an SDK link ("emkit..." or "emvenue...",
 * the links that EmkitMaster.handleDeepLink takes) in "link" or in "emkit_URL"; its notification
 * opens the app's screen with that link as the intent's data.
 */
public class EmkitNotificationMaster {

    private static final String CHANNEL_ID = "emkit_notifications";
    private static EmkitNotificationMaster instance;
    private final Context context;

    private EmkitNotificationMaster(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmkitNotificationMaster getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitNotificationMaster(context);
        }
        return instance;
    }

    public boolean isEmKitPayload(Bundle data) {
        return data != null && getLink(data) != null;
    }

    /** Shows the payload's title and message; a tap starts intent with the payload's link. */
    public void processeMkitPayload(Intent intent, Bundle data) {
        String link = getLink(data);
        if (link == null) {
            return;
        }
        int notifyId = (int) (System.currentTimeMillis() % 100000);
        intent.setData(Uri.parse(link));
        intent.putExtras(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.emkit_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The icon that the app handed EmkitMaster (init or updateInitValues), else the app's own.
        int icon = context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).getInt("notificationIcon", -1);
        String message = data.getString("message", "");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon > 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(data.getString("title", ""))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(notifyId, builder.build());
    }

    private static String getLink(Bundle data) {
        for (String key : new String[]{"link", "emkit_URL"}) {
            String link = data.getString(key);
            if (!TextUtils.isEmpty(link) && (link.toLowerCase().startsWith("emkit") || link.toLowerCase().startsWith("emvenue"))) {
                return link;
            }
        }
        return null;
    }
}
