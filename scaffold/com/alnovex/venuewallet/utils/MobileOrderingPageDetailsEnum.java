// SCAFFOLD: temporary copy of the wallet's enum (branch wallet), only what emvenue calls.
package com.alnovex.venuewallet.utils;

public enum MobileOrderingPageDetailsEnum {
    SEAT_SCANNING(1);

    private final int typeCode;

    MobileOrderingPageDetailsEnum(int typeCode) { this.typeCode = typeCode; }

    public int getTypeCode() { return typeCode; }
}
