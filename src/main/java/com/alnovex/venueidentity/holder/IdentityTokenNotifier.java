package com.alnovex.venueidentity.holder;

/**
 * Gets a token (access token, auth header or JWT). The identity core calls onSuccess/onFailure;
 * a listener may take them in that form, or as onTokenSuccess/onTokenFailure, to which they pass
 * by default.
 */
public interface IdentityTokenNotifier {

    default void onSuccess(String token) {
        onTokenSuccess(token);
    }

    default void onFailure(int code, String message) {
        onTokenFailure(message);
    }

    default void onTokenSuccess(String token) {
    }

    default void onTokenFailure(String error) {
    }
}
