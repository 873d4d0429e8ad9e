package com.alnovex.venueidentity.thirdparty.keypr.notifier;

/**
 * Gets the outcome of KeyprApiService's ByReservationId call: the KeyPR answer as text.
 */
public interface KeyprByReservationIdNotifier {

    void onByReservationIdResultSuccess(String reservation);

    void onByReservationIdResultError();
}
