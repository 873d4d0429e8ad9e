package com.alnovex.emvenue.mobileordering.model;

import com.alnovex.emvenue.pwa.tickets.model.AccessPageDetailsResponse;

import java.util.ArrayList;

/** The ordering server's configuration of the app: its access page and the texts of its pages. */
public class OrderMobileOrderingConfig {
    private TenantAccountConfig tenantAccountConfig;
    private ArrayList<PageDetail> pageDetails;

    public TenantAccountConfig getTenantAccountConfig() { return tenantAccountConfig; }
    public ArrayList<PageDetail> getPageDetails() { return pageDetails; }

    public static class TenantAccountConfig {
        private String accessPageBrandingImageUrl;
        private String accessPageCopyText;
        private String brandingColor;
        private AccessPageDetailsResponse accessPageDetails;

        public String getAccessPageBrandingImageUrl() { return accessPageBrandingImageUrl; }
        public String getAccessPageCopyText() { return accessPageCopyText; }
        public String getBrandingColor() { return brandingColor; }
        public AccessPageDetailsResponse getAccessPageDetails() { return accessPageDetails; }
    }

    /** A text or image of an ordering page (typeCode), under its key. */
    public static class PageDetail {
        private int typeCode;
        private String key;
        private String value;

        public int getTypeCode() { return typeCode; }
        public String getKey() { return key; }
        public String getValue() { return value; }
    }
}
