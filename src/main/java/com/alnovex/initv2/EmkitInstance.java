package com.alnovex.initv2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The values that the app hands the SDK at start: the push token (device id), the notification
 * icon and whether the user is anonymous, kept in "emkit_info" where the init module reads them.
 */
public class EmkitInstance {

    private static final String PREFS = "emkit_info";
    /** Read by DevicePersistenceManager as the device key. */
    private static final String DEVICE_ID = "device_id";
    /** Where the app itself stores the FCM token it receives. */
    private static final String REGISTRATION_ID = "registration_id";
    private static final String NOTIFICATION_ICON = "notificationIcon";
    private static final String ANONYMOUS_USER = "anonymousUser";
    private static final String EMKIT_INIT = "emkitInit";

    private static EmkitInstance instance;

    private final Context context;
    private final SharedPreferences preferences;

    private EmkitInstance(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static EmkitInstance getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitInstance(context);
        }
        return instance;
    }

    /** Stores the push token as the device id. */
    public void deviceId(String token) {
        preferences.edit().putString(DEVICE_ID, token).apply();
    }

    /** The device id given to the SDK, else the FCM token that the app stored. */
    public String getDeviceId() {
        return preferences.getString(DEVICE_ID, preferences.getString(REGISTRATION_ID, null));
    }

    public void setNotificationIcon(int notificationIcon) {
        preferences.edit().putInt(NOTIFICATION_ICON, notificationIcon).apply();
    }

    /** Stored as "1" (anonymous) or "0". */
    public void setAnonymousUser(int anonymousUser) {
        preferences.edit().putString(ANONYMOUS_USER, String.valueOf(anonymousUser)).apply();
    }

    public String getAnonymousUser() {
        return preferences.getString(ANONYMOUS_USER, "0");
    }

    /**
     * Marks the SDK as started with the values given (the flag that EmkitMaster clears on sign-out),
     * and takes the app's FCM token as device id when none was given.
     */
    public void startEmkitWithValues() {
        SharedPreferences.Editor editor = preferences.edit();
        String deviceId = getDeviceId();
        if (deviceId != null) {
            editor.putString(DEVICE_ID, deviceId);
        }
        editor.putBoolean(EMKIT_INIT, true);
        editor.apply();
    }

    /** Opens the web page in the SDK's web view screen. */
    public void launchWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webURL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
