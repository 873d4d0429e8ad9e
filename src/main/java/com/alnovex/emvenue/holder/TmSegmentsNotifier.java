/*
 * Receives TMSegments on success, or a failure that carries no detail.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.TMSegments;

public interface TmSegmentsNotifier {
    void onSegmentsSuccess(TMSegments segments);

    void onSegmentsFailure();
}
