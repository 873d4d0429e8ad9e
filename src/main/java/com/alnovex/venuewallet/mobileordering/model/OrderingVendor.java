package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

/**
 * The ordering vendor's tip options.
 */
public class OrderingVendor implements Serializable {

    private String vendorId;
    private String vendorName;
    private String vendorAcceptTips;
    private String vendorTipPercentageOptions;
    private String vendorTipFlatOptions;

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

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

    public void setVendorTipFlatOptions(String vendorTipFlatOptions) {
        this.vendorTipFlatOptions = vendorTipFlatOptions;
    }
}
