/*
 * Stands in for Google Cloud Messaging (play-services-gcm), which Google shut down and no registry
 * serves. Only EmkitGCMClientManager, which nothing starts (the app registers with FCM), uses it.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
