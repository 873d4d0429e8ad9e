package com.alnovex.initv2.model;

/**
 * Errors that the SDK reports to the app; typeCode is the HTTP-like code shown for each.
 */
public enum EmkitErrorCode {
    Unauthorized(401),
    Forbidden(403),
    DATA_NOT_AVAILABLE(404),
    NOT_SUPPORTED(501),
    SERVER_ERROR(500),
    LOYALTY_USER_NOT_SIGNEDIN(407);

    private final int typeCode;

    EmkitErrorCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
