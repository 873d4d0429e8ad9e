/*
 * Success passes one EcommerceSvCardData; failure carries no argument or reason.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceSvCardData;

/**
 * Answer of VenueWalletManager.getSvCardBalance.
 */
public interface EcommerceSvCardBalanceNotifier {

    void onSvCardBalanceSuccess(EcommerceSvCardData svCardBalance);

    void onSvCardBalanceFailure();
}
