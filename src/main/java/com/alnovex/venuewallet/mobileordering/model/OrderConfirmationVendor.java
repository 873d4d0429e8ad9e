/*
 * Serializable holder for the confirmed order's vendor, carrying only its poiTitle, which callers
 * read and write freely.
 */
package com.alnovex.venuewallet.mobileordering.model;

import java.io.Serializable;

public class OrderConfirmationVendor implements Serializable {

    private String poiTitle;

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }
}
