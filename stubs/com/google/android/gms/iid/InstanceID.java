/*
 * Stands in for the GCM instance id (play-services-iid), which no registry serves. The GCM service
 * is shut down, so a token request fails as it would on a device today: with an IOException,
 * which EmkitGCMClientManager reports to its handler.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private static InstanceID instance;

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE: GCM is shut down; register with FCM");
    }
}
