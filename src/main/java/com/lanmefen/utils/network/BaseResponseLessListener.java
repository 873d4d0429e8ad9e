package com.lanmefen.utils.network;

import okhttp3.Request;

/**
 * Gets the outcome of a call whose answer has no body to read.
 */
public interface BaseResponseLessListener {

    void onResponse(Request request);

    void onFailure(Request request, Throwable t);
}
