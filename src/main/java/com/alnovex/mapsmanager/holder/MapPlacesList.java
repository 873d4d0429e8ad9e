package com.alnovex.mapsmanager.holder;

/**
 * One map place of the user's current places (the map places call).
 */
public class MapPlacesList {
}
