package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.ordering.PayError;

/**
 * Answer of a checkout (VenueWalletManager.checkoutOrderPay) and the host app's authorize notifier.
 */
public interface EcommerceWalletAuthorizePayNotifier {

    void onPaySuccess(String successMessage);

    void onPayFailure(String failureMessage);

    void onWalletClosed(int closeType);

    void onAuthorizeError(PayError payError);
}
