package com.alnovex.venuewallet.model;

/**
 * The kind of a stored value (SV) card; a card's type holds its code.
 */
public enum EcommerceSVCardType {
    GIFT_CARD(1),
    LOADED_VALUE(2),
    VALUE_TRANSFERABLE(3),
    POINTS(4),
    COMPS(5);

    private final int typeCode;

    EcommerceSVCardType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
