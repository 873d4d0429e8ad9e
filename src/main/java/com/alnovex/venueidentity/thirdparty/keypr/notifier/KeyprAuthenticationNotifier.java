package com.alnovex.venueidentity.thirdparty.keypr.notifier;

/**
 * Gets the outcome of KeyprApiService's Authentication call: the KeyPR answer as text.
 */
public interface KeyprAuthenticationNotifier {

    void onAuthenticationResultSuccess(String token);

    void onAuthenticationResultError();
}
