package com.alnovex.venueidentity.holder;

/**
 * Gets the outcome of a password reset request.
 */
public interface ResetPasswordNotifier {

    void onSuccess();

    void onFailure(int code, String message);
}
