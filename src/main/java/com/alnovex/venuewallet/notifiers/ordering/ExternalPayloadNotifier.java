package com.alnovex.venuewallet.notifiers.ordering;

import com.alnovex.venuewallet.model.EmvPaymentRequest;

/**
 * Answer of VenueWalletManager.getPayload: the payment request of the cart.
 */
public interface ExternalPayloadNotifier {

    void externalPayloadSuccess(EmvPaymentRequest emvPaymentRequest);

    void externalPayloadFailure();
}
