package com.alnovex.venuewallet.holder;

/**
 * Posted on the EventBus (main thread) when a ticket order's pre-authorization was refused; the
 * screen stays open.
 */
public class PreAuthErrorEvent {

    private final String errorMessage;

    public PreAuthErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
