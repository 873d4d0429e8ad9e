/*
 * Read-only set of styling values, all strings, so colours, fonts and sizes must be parsed by
 * whatever applies them. ConfigDict.getAppearance returns a list of these, and name is what tells
 * one entry from another. No field has a setter, so values come only from deserialization or
 * reflection.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * One named appearance of the wallet config: header, bar and title styling and the QR timer colours.
 */
public class EcommerceConfigAppearance implements Serializable {

    /**
     * Identifies this entry among the config's appearances; nothing here makes names unique.
     */
    private String name;
    /**
     * Colours are text, so an empty or malformed value fails only where it is parsed, not here.
     */
    private String primaryColor;
    private String titleColor;
    private String titleFont;
    /**
     * Font sizes are strings, not numbers, and no unit is checked.
     */
    private String titleFontSize;
    private String headerBgColor;
    private String headerBgImage;
    private String barItemFont;
    private String barItemFontColor;
    private String barItemFontSize;
    private String barSubItemFont;
    private String barSubItemFontColor;
    private String barSubItemFontSize;
    private String qrTimerFillColor;
    private String qrTimerProgressColor;

    public String getName() {
        return name;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public String getTitleFontSize() {
        return titleFontSize;
    }

    public String getHeaderBgColor() {
        return headerBgColor;
    }

    public String getHeaderBgImage() {
        return headerBgImage;
    }

    public String getBarItemFont() {
        return barItemFont;
    }

    public String getBarItemFontColor() {
        return barItemFontColor;
    }

    public String getBarItemFontSize() {
        return barItemFontSize;
    }

    public String getBarSubItemFont() {
        return barSubItemFont;
    }

    public String getBarSubItemFontColor() {
        return barSubItemFontColor;
    }

    public String getBarSubItemFontSize() {
        return barSubItemFontSize;
    }

    public String getQrTimerFillColor() {
        return qrTimerFillColor;
    }

    public String getQrTimerProgressColor() {
        return qrTimerProgressColor;
    }
}
