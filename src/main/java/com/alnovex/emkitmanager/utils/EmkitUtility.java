package com.alnovex.emkitmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovex.initv2.utility.InitV2Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;

/**
 * EmkitMaster's helpers: the app's name, the app version last sent to the server, the age of the
 * init config, whether the wallet module is in the app, and analytics events.
 */
public class EmkitUtility {

    private static final String PREFS = "emkit_info";
    private static final String APP_VERSION = "emkitAppVersion";
    private static final String WALLET_MODULE = "com.alnovex.venuewallet.VenueWalletManager";

    private static EmkitUtility instance;
    private final Context context;

    private EmkitUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmkitUtility getInstance(Context context) {
        if (instance == null) {
            instance = new EmkitUtility(context);
        }
        return instance;
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The app version that the server last accepted, or null. */
    public String getAppVersion() {
        return prefs().getString(APP_VERSION, null);
    }

    public void saveAppVersion(String appVersion) {
        prefs().edit().putString(APP_VERSION, appVersion).apply();
    }

    /**
     * Hours since the init config was received (its time in milliseconds); with no init yet, more
     * than any limit.
     */
    public double getLastInitDiff(Long initReceivedTime) {
        if (initReceivedTime == null || initReceivedTime <= 0) {
            return Double.MAX_VALUE;
        }
        return (System.currentTimeMillis() - initReceivedTime) / 3_600_000d;
    }

    /** True when the app was built with the wallet module (com.alnovex.venuewallet). */
    public boolean isWalletModuleAvailable() {
        try {
            Class.forName(WALLET_MODULE, false, getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void callLogEvent(Context context, String eventCategory, String eventType, String eventValue) {
        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("");
        logEvent.setSessionId("");
        VzAnalyticsManager.logEventFwk(logEvent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
