/*
 * Receives an EmkitLiveScoreResponse on success, or a failure carrying no detail.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmkitLiveScoreResponse;

public interface EmvendorLiveScoreNotifier {
    void liveScoreSuccess(EmkitLiveScoreResponse scoreResponse);

    void liveScoreFailure();
}
