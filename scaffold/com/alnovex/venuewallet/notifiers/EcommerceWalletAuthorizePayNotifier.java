// SCAFFOLD: temporary copy of the wallet's notifier (branch wallet), only what emvenue calls.
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.ordering.PayError;

public interface EcommerceWalletAuthorizePayNotifier {
    void onPaySuccess(String successMessage);

    void onPayFailure(String failureMessage);

    void onWalletClosed(int closeType);

    void onAuthorizeError(PayError payError);
}
