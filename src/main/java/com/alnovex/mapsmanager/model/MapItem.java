/*
 * Serializable so a list of levels can travel in a Bundle, as LegacyOutdoorFragment reads it; this
 * also requires its POIs to be serializable.
 */
package com.alnovex.mapsmanager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One level of a map location: its type ("outdoor" or indoor), its POIs, its corners and its images.
 */
public class MapItem implements Serializable {
    private String levelId;
    private String levelName;
    private String levelType;
    private String defaultActive;
    /**
     * Starts as an empty list rather than null.
     */
    private List<MapPoi> poiList = new ArrayList<>();
    /**
     * The four corner values bound the level image's ground overlay in LegacyOutdoorFragment; as
     * doubles they are 0 when unset.
     */
    private double northEastLatitude;
    private double northEastLongitude;
    private double southWestLatitude;
    private double southWestLongitude;
    private boolean overlayMapImage;
    /**
     * Address of the level image; when it is null or empty, LegacyOutdoorFragment draws no overlay
     * for the level.
     */
    private String mapImage;
    private String mapSvgImage;

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelType() {
        return levelType;
    }

    public String getDefaultActive() {
        return defaultActive;
    }

    public List<MapPoi> getPoiList() {
        return poiList;
    }

    public double getNorthEastLatitude() {
        return northEastLatitude;
    }

    public double getNorthEastLongitude() {
        return northEastLongitude;
    }

    public double getSouthWestLatitude() {
        return southWestLatitude;
    }

    public double getSouthWestLongitude() {
        return southWestLongitude;
    }

    public boolean isOverlayMapImage() {
        return overlayMapImage;
    }

    public String getMapImage() {
        return mapImage;
    }

    public String getMapSvgImage() {
        return mapSvgImage;
    }
}
