package com.alnovex.mapsmanager.model;

import java.io.Serializable;

/**
 * A day on which a POI keeps other hours (MapPoiHours.scheduleExceptions).
 */
public class ScheduleException implements Serializable {
}
