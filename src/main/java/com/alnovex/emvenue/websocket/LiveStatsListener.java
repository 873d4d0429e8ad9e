/*
 * Receives each stats update parsed from the live stats socket's messages.
 */
package com.alnovex.emvenue.websocket;

public interface LiveStatsListener {
    void onStatsUpdate(GameStats stats);
}
