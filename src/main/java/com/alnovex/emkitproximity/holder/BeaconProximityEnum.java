package com.alnovex.emkitproximity.holder;

/**
 * The modes of the beacon (Gimbal) routine that a GimbalProximityConfig asks for.
 */
public enum BeaconProximityEnum {
    START(1),
    STOP(0);

    private final int typeCode;

    BeaconProximityEnum(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
