/*
 * Success hands over the config as EcommerceConfigData. A bare failure has no argument, while a
 * refresh token failure passes a message.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceConfigData;

/**
 * Answer of VenueWalletManager.getEcommerceWalletConfigData.
 */
public interface EcommerceConfigDataNotifier {

    void onConfigDataSuccess(EcommerceConfigData configResponse);

    void onConfigDataFailure();

    void onRefreshTokenFailure(String message);
}
