package com.alnovex.emkitmanager.emkit.holder;

/**
 * Answer of EmkitMaster.checkNetworkAvailability: whether the SDK's server can be reached.
 */
public interface CheckNetworkAvailabilityNotifier {

    void onNetworkAvailable();

    void onNetworkNotAvailable();
}
