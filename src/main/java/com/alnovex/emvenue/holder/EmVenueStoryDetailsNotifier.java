/*
 * Receives one story's details on success, or a failure with nothing attached.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueStoryDetailsbyId;

public interface EmVenueStoryDetailsNotifier {
    void onStoryDetailsSuccess(EmvenueStoryDetailsbyId story);

    void onStoryDetailsFailure();
}
