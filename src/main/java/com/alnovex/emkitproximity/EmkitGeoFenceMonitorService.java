package com.alnovex.emkitproximity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ProximityMaster.init: fetches the geofences and registers them with Play services.
 */
public class EmkitGeoFenceMonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EmkitGeoMaster.getInstance(getApplicationContext()).startGeofenceAfterPermission();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
