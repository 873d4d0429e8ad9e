package com.alnovex.emkitproximity.notifier;

/**
 * Gets the outcome of fetching the proximity receivers.
 */
public interface EmkitReceiverNotifier {

    void onSuccess();

    void onError();
}
