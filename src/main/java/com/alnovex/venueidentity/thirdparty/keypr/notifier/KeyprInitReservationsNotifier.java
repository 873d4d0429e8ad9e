package com.alnovex.venueidentity.thirdparty.keypr.notifier;

/**
 * Gets the outcome of KeyprApiService's InitReservations call: the KeyPR answer as text.
 */
public interface KeyprInitReservationsNotifier {

    void onInitReservationsResultSuccess(String reservation);

    void onInitReservationsResultError();
}
