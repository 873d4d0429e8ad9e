/*
 * Callback carrying the QR code result string, or a failure without detail.
 */
package com.alnovex.venuewallet.holder;

/**
 * Answer of VenueWalletManager.getWalletQrCodes / getWalletQrCode.
 */
public interface GetWalletQrCodeNotifier {

    void onWalletQrCodeSuccess(String result);

    void onWalletQrCodeFailure();
}
