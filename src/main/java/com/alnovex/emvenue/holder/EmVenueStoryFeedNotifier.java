/*
 * Receives the list of stories in a feed on success, or a bare failure.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueStoryDetailsbyId;

import java.util.ArrayList;

public interface EmVenueStoryFeedNotifier {
    void onStoryFeedSuccess(ArrayList<EmvenueStoryDetailsbyId> stories);

    void onStoryFeedFailure();
}
