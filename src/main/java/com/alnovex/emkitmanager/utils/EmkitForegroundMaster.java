/*
 * Counts started activities: onActivityStarted adds one, onActivityStopped takes one away, and the
 * other lifecycle callbacks do nothing. Only activities started after init registers the callbacks
 * are counted.
 */
package com.alnovex.emkitmanager.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the background: it counts the app's started activities, from the
 * Application that init(Application) registers with.
 */
public class EmkitForegroundMaster implements Application.ActivityLifecycleCallbacks {

    private static EmkitForegroundMaster instance;
    /**
     * Zero means background; with two activities started and one stopped the count is 1, so
     * isBackground is false.
     */
    private int startedActivities = 0;

    public static void init(Application application) {
        // A second init, even with another Application, is ignored and registers nothing.
        if (instance == null) {
            instance = new EmkitForegroundMaster();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    /** Null until init(Application) has run. */
    public static EmkitForegroundMaster getInstance() {
        return instance;
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, because an activity started before registration still reports its stop
        // and would otherwise push the count to -1.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
