package com.alnovex.venueidentity.thirdparty.keypr.notifier;

/**
 * Gets the outcome of KeyprApiService's Reservations call: the KeyPR answer as text.
 */
public interface KeyprReservationsNotifier {

    void onReservationsResultSuccess(String reservations);

    void onReservationsResultError();
}
