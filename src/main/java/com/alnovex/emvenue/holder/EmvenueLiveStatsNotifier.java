/*
 * Receives an EmvenueLiveStatsResponse on success, or an error message.
 */
package com.alnovex.emvenue.holder;

public interface EmvenueLiveStatsNotifier {
    void liveStatsSuccess(EmvenueLiveStatsResponse scoreResponse);

    void liveStatsFailure(String error);
}
