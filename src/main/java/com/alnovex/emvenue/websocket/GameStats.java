package com.alnovex.emvenue.websocket;

import java.util.Map;

/** A game's statistics so far, per team: stat name to value (shots, corners, fouls...). */
public class GameStats {
    private int minute;
    private Map<String, Integer> home;
    private Map<String, Integer> away;

    public int getMinute() {
        return minute;
    }

    public Map<String, Integer> getHome() {
        return home;
    }

    public Map<String, Integer> getAway() {
        return away;
    }
}
