package com.alnovex.mapsmanager.notifier;

/**
 * Listener of MapAPIService: A location request sent to a friend.
 */
public interface RequestLocationNotifier {
    void onRequestLocationSuccess();

    void onRequestLocationFailure();
}
