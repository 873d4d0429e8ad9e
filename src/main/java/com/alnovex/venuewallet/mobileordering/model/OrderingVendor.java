/*
 * Serializable vendor settings carried inside AppCustomData. Tip acceptance and both tip option
 * sets are strings, so callers must parse them before deciding whether or how to offer tips.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

/**
 * The ordering vendor's tip options.
 */
public class OrderingVendor implements Serializable {

    private String vendorId;
    private String vendorName;
    /**
     * A String, not a boolean, so a check must compare its text; null when unset.
     */
    private String vendorAcceptTips;
    /**
     * The percentage and flat options are each one string; splitting them into separate choices is
     * left to the caller.
     */
    private String vendorTipPercentageOptions;
    private String vendorTipFlatOptions;

    public String getVendorAcceptTips() {
        return vendorAcceptTips;
    }

    public void setVendorAcceptTips(String vendorAcceptTips) {
        this.vendorAcceptTips = vendorAcceptTips;
    }

    public String getVendorTipPercentageOptions() {
        return vendorTipPercentageOptions;
    }

    public void setVendorTipPercentageOptions(String vendorTipPercentageOptions) {
        this.vendorTipPercentageOptions = vendorTipPercentageOptions;
    }

    public String getVendorTipFlatOptions() {
        return vendorTipFlatOptions;
    }
}
