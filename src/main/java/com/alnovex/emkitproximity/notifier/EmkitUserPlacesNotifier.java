package com.alnovex.emkitproximity.notifier;

/**
 * Told of the user's current places as JSON after each geofence transition, or of a failure when
 * geofencing can't start (no location permission).
 */
public interface EmkitUserPlacesNotifier {

    void emkitUserPlacesUpdated(String message);

    void emkitUserPlacesUpdateFailure();
}
