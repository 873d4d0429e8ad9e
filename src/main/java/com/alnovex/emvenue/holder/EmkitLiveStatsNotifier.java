/*
 * Receives game details (stats and update topic), each GameStats update, or a failure message.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.websocket.GameStats;

public interface EmkitLiveStatsNotifier {
    void onGameDetails(EmvenueLiveStatsResponse statsResponse);

    void onStatsUpdate(GameStats stats);

    void onFailure(String message);
}
