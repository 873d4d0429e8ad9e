// SCAFFOLD: temporary copy of the wallet's manager (branch wallet), only what emvenue calls.
package com.alnovex.venuewallet;

import android.content.Context;

import com.alnovex.venuewallet.model.AppCustomData;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;

public class VenueWalletManager {
    private static VenueWalletManager instance;
    private AppCustomData myOrderingAppCustomData;

    public static synchronized VenueWalletManager getInstance(Context context) {
        if (instance == null) instance = new VenueWalletManager();
        return instance;
    }

    public AppCustomData getMyOrderingAppCustomData() { return myOrderingAppCustomData; }

    public void setMyOrderingAppCustomData(AppCustomData data) { myOrderingAppCustomData = data; }

    public void checkoutOrderPay(String cartId, String locationId, String request, EcommerceWalletAuthorizePayNotifier notifier) {
        notifier.onPayFailure("declined");
    }
}
