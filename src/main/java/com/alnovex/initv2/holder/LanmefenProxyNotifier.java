package com.alnovex.initv2.holder;


/**
 * Gets the proxy's answer: a String, or an InputStream for a PDF.
 */
public interface LanmefenProxyNotifier {

    void onProxyResultSuccess(Object data);

    void onProxyResultError();
}
