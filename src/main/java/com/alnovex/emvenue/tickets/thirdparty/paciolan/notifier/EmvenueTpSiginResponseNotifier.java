/*
 * Callback for sign-in and activation: the parsed answer, or a failure without details.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTicketsSigninResponse;

public interface EmvenueTpSiginResponseNotifier {
    void onResponseSuccess(EmvenueTpMyTicketsSigninResponse payload);

    void onResponseFailure();
}
