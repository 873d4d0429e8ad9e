/*
 * Holds what a code view needs to draw a pay code: the code text, its type name, the drawn width
 * and height, and a timer flag, all set and read through plain accessors.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * What the QR code view draws.
 */
public class PaymentCodeObject implements Serializable {

    private String lookupCode;
    private String codeType;
    /**
     * Primitive ints, so an unset size reads as 0 by 0.
     */
    private int width;
    private int height;
    private boolean timerFlag;

    public String getLookupCode() {
        return lookupCode;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isTimerFlag() {
        return timerFlag;
    }

    public void setTimerFlag(boolean timerFlag) {
        this.timerFlag = timerFlag;
    }
}
