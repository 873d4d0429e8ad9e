/*
 * Success carries the transfer entries as a list. Failure here includes a message string for the
 * receiver.
 */
package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceTransferHistoryItem;

import java.util.ArrayList;

/**
 * Answer of VenueWalletManager.getTransferHistory.
 */
public interface EcommerceTransferHistoryNotifier {
    void onTransferHistorySuccess(ArrayList<EcommerceTransferHistoryItem> transfers);

    void onTransferHistoryFailure(String message);
}
