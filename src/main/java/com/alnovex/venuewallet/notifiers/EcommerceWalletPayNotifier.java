/*
 * Four outcomes: a successful checkout with its PayCheckoutResponse, a bare failure, the wallet
 * closing with an integer close type, and an authorization error with its PayError.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.model.ordering.PayError;

/**
 * The host app's notifier of VenueWalletManager.payWithWallet.
 */
public interface EcommerceWalletPayNotifier {

    void onPaySuccess(PayCheckoutResponse result);

    void onPayFailure();

    void onWalletClosed(int closeType);

    void onAuthorizeError(PayError payError);
}
