/*
 * Callback for cart requests: the server's cart, or the failure's error text.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier;

import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;

public interface EmvenueTpCartNotifier {
    void onCartSuccess(EmvenueTpCartTicket cart);

    void onCartFailure(String error);
}
