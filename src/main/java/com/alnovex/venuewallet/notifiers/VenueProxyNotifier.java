package com.alnovex.venuewallet.notifiers;

/**
 * Answer of a proxy call: the retrofit Response, or an error.
 */
public interface VenueProxyNotifier {

    void onProxyResultSuccess(Object data);

    void onProxyResultError();

    void onProxyResultError(Object data);
}
