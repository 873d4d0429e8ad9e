/*
 * Receives a game's details as an EmkitLiveScoreResponse, each live GameScore, or a failure
 * message text.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmkitLiveScoreResponse;
import com.alnovex.emvenue.websocket.GameScore;

public interface EmkitLiveScoreNotifier {
    void gameDetails(EmkitLiveScoreResponse scoreResponse);

    void onLiveScoreSuccess(GameScore score);

    void onLiveScoreFailure(String message);
}
