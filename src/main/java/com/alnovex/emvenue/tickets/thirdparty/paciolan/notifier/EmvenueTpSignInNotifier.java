/*
 * Callback for a sign-in outcome that carries no data.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier;

public interface EmvenueTpSignInNotifier {
    void onSuccess();

    void onFailure();
}
