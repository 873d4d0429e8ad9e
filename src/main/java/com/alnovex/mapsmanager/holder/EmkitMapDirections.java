package com.alnovex.mapsmanager.holder;

/**
 * The directions (escalators and elevators) that EmkitMapUtility keeps for a map.
 */
public class EmkitMapDirections {
}
