/*
 * Serializable because MapItem serializes its list of POIs. The nested PhoneInfo is serialized
 * with each POI, so any field type that cannot be serialized would make that fail.
 */
package com.alnovex.mapsmanager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest of a map level, with its categories, its actions and how to reach it.
 */
public class MapPoi implements Serializable {
    private String poiId;
    private String title;
    private String poiName;
    private String iconUrl;
    /**
     * The category and action lists both start empty rather than null.
     */
    private List<MapPoiMultiCategories> multiCategories = new ArrayList<>();
    private List<MapPoiAction> mapPoiActions = new ArrayList<>();
    /**
     * Has no initial value, unlike the lists above, so it may be null.
     */
    private List<String> searchTags;
    private String address;
    /**
     * Coordinates are kept as strings, like the centre in Maps.
     */
    private String latitude;
    private String longitude;
    private String telephoneNumber;
    private String websiteUrl;
    /**
     * Kept apart from telephoneNumber, and may be null.
     */
    private PhoneInfo phoneInfo;

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<MapPoiMultiCategories> getMultiCategories() {
        return multiCategories;
    }

    public List<MapPoiAction> getMapPoiActions() {
        return mapPoiActions;
    }

    public List<String> getSearchTags() {
        return searchTags;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    /** The POI's telephone number in E.164 form, which the call action dials. */
    public static class PhoneInfo implements Serializable {
        private String e164FormatNumber;

        public String getE164FormatNumber() {
            return e164FormatNumber;
        }
    }
}
