package com.lanmefen.utils.network;

import okhttp3.Request;

/**
 * Gets the outcome of a NetworkRequest: onResponse for a 2xx answer, onFailure for any other status
 * (a retrofit2.HttpException carrying it) or an I/O error. A listener that cares for neither
 * overrides nothing.
 */
public interface NetworkListener<T> {

    default void onResponse(Request request, NetworkResponse<T> response) {
    }

    default void onFailure(Request request, Throwable t) {
    }
}
