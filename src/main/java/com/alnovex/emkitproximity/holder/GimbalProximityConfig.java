package com.alnovex.emkitproximity.holder;

/**
 * Posted on the EventBus to start or stop the beacon routine; mode is a BeaconProximityEnum type code.
 */
public class GimbalProximityConfig {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
