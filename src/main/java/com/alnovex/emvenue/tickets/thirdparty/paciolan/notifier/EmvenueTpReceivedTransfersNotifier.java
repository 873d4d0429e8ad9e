/*
 * Callback for transfer requests: the parsed transfers answer, or the failure's error text.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTransfers;

public interface EmvenueTpReceivedTransfersNotifier {
    void onResponseSuccess(EmvenueTpMyTransfers responseData);

    void onResponseFailure(String error);
}
