package com.alnovex.venueidentity.holder;

/**
 * Gets the outcome of a Ticketmaster sign-up: the new member's id.
 */
public interface TMSignUpNotifier {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
