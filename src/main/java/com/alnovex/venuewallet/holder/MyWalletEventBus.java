package com.alnovex.venuewallet.holder;

/**
 * Posted on the EventBus (main thread) when a ticket order's payment ended in an error that closes
 * the cart.
 */
public class MyWalletEventBus {

    private final String errorMessage;

    public MyWalletEventBus(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
