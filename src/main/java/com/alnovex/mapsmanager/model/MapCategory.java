package com.alnovex.mapsmanager.model;

/**
 * A POI category of a map location, with its list and map icons.
 */
public class MapCategory {
    private String categoryId;
    private String categoryName;
    private String categoryImageUrl;
    private String categorySelectedImageUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public String getCategorySelectedImageUrl() {
        return categorySelectedImageUrl;
    }
}
