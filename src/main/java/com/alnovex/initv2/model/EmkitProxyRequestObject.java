/*
 * A mutable request description filled through setters and read back through getters, with no
 * checks between them: any field not set stays null, and the token flag stays false.
 */
package com.alnovex.initv2.model;

import java.util.Map;

/**
 * One request through the proxy: the target path under the app's api-v2 root, its method, body,
 * content type, extra headers, and whether the user's JWT goes along.
 */
public class EmkitProxyRequestObject {

    private String targetUrl;
    private EmkitProxyEnum requestType;
    /**
     * Payload and content type are independent strings; nothing here keeps them consistent, so a
     * JSON payload needs a matching content type set separately.
     */
    private String payload;
    private String contentType;
    private Map<String, String> customHeaders;
    private boolean attachUserToken;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public EmkitProxyEnum getRequestType() {
        return requestType;
    }

    public void setRequestType(EmkitProxyEnum requestType) {
        this.requestType = requestType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getCustomHeaders() {
        return customHeaders;
    }

    /**
     * The map is stored by reference, not copied, so later changes to the caller's map show
     * through in this request.
     */
    public void setCustomHeaders(Map<String, String> customHeaders) {
        this.customHeaders = customHeaders;
    }

    public boolean isAttachUserToken() {
        return attachUserToken;
    }

    public void setAttachUserToken(boolean attachUserToken) {
        this.attachUserToken = attachUserToken;
    }
}
