/*
 * Receives an EmvenueEventList on success, or a failure with no detail.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueEventList;

public interface GetEventsListNotifier {
    void onEventsListSuccess(EmvenueEventList eventLists);

    void onEventsListFailure();
}
