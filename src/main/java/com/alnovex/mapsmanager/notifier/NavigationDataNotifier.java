package com.alnovex.mapsmanager.notifier;

/**
 * Listener of MapAPIService: A map location's navigation data, as JSON.
 */
public interface NavigationDataNotifier {
    void navigationDataSuccess(String res);

    void navigationDataFailure();
}
