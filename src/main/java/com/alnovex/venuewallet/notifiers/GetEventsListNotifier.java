/*
 * Success passes one EcommerceEventList object, not a list of them; failure carries nothing.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceEventList;

/**
 * Answer of VenueWalletManager.getEventsList.
 */
public interface GetEventsListNotifier {

    void onEventsListSuccess(EcommerceEventList events);

    void onEventsListFailure();
}
