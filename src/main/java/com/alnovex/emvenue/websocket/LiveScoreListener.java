/*
 * Receives each score parsed from the live score socket's messages.
 */
package com.alnovex.emvenue.websocket;

public interface LiveScoreListener {
    void onScoreUpdate(GameScore score);
}
