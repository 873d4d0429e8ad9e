package com.alnovex.initv2.model;

/**
 * The HTTP method of a proxy request.
 */
public enum EmkitProxyEnum {
    GET,
    POST,
    PUT
}
