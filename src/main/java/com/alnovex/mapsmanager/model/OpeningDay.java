package com.alnovex.mapsmanager.model;

import java.io.Serializable;

/**
 * One opening period of a POI (MapPoiHours.periods).
 */
public class OpeningDay implements Serializable {
}
