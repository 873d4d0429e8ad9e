package com.alnovex.initv2.holder;


/**
 * Gets the outcome of submitting sightings.
 */
public interface EmkitSightingsNotifier {

    void onSuccess(String response);

    void onFailure();
}
