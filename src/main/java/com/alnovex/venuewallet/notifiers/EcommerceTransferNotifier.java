package com.alnovex.venuewallet.notifiers;

/**
 * Told when the transfer button is tapped.
 */
public interface EcommerceTransferNotifier {

    void onTransferClick();
}
