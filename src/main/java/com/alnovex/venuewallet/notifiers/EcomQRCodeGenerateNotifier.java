/*
 * Success delivers the parsed QR code data, while failure delivers only a message string.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.QRCodeResponseData;

/**
 * Answer of VenueWalletManager.eCommerceQRCodeGenerate.
 */
public interface EcomQRCodeGenerateNotifier {

    void onQRCodeSuccess(QRCodeResponseData qrCodeResponseData);

    void onQRCodeFailure(String errorMessage);
}
