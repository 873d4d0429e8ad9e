package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * One named appearance of the wallet config: header, bar and title styling and the QR timer colours.
 */
public class EcommerceConfigAppearance implements Serializable {

    private String name;
    private String primaryColor;
    private String titleColor;
    private String titleFont;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public String getHeaderBgColor() {
        return headerBgColor;
    }

    public void setHeaderBgColor(String headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public String getHeaderBgImage() {
        return headerBgImage;
    }

    public void setHeaderBgImage(String headerBgImage) {
        this.headerBgImage = headerBgImage;
    }

    public String getBarItemFont() {
        return barItemFont;
    }

    public void setBarItemFont(String barItemFont) {
        this.barItemFont = barItemFont;
    }

    public String getBarItemFontColor() {
        return barItemFontColor;
    }

    public void setBarItemFontColor(String barItemFontColor) {
        this.barItemFontColor = barItemFontColor;
    }

    public String getBarItemFontSize() {
        return barItemFontSize;
    }

    public void setBarItemFontSize(String barItemFontSize) {
        this.barItemFontSize = barItemFontSize;
    }

    public String getBarSubItemFont() {
        return barSubItemFont;
    }

    public void setBarSubItemFont(String barSubItemFont) {
        this.barSubItemFont = barSubItemFont;
    }

    public String getBarSubItemFontColor() {
        return barSubItemFontColor;
    }

    public void setBarSubItemFontColor(String barSubItemFontColor) {
        this.barSubItemFontColor = barSubItemFontColor;
    }

    public String getBarSubItemFontSize() {
        return barSubItemFontSize;
    }

    public void setBarSubItemFontSize(String barSubItemFontSize) {
        this.barSubItemFontSize = barSubItemFontSize;
    }

    public String getQrTimerFillColor() {
        return qrTimerFillColor;
    }

    public void setQrTimerFillColor(String qrTimerFillColor) {
        this.qrTimerFillColor = qrTimerFillColor;
    }

    public String getQrTimerProgressColor() {
        return qrTimerProgressColor;
    }

    public void setQrTimerProgressColor(String qrTimerProgressColor) {
        this.qrTimerProgressColor = qrTimerProgressColor;
    }
}
