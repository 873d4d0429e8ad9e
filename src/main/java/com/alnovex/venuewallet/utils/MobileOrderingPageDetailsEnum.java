package com.alnovex.venuewallet.utils;

/**
 * The mobile ordering pages whose details (logo, text) the ordering config gives, by type code.
 */
public enum MobileOrderingPageDetailsEnum {
    SEAT_SCANNING(1);

    private final int typeCode;

    MobileOrderingPageDetailsEnum(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
