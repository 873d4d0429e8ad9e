/*
 * Receives the EmvenueEvents that matched a query, or a bare failure.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueEvents;

public interface GetEventByQueryNotifier {
    void onSuccess(EmvenueEvents events);

    void onFailure();
}
