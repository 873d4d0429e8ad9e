package com.alnovex.mapsmanager.model;

import java.io.Serializable;

/**
 * One of the categories of a POI.
 */
public class MapPoiMultiCategories implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
