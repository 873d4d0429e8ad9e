package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The pay code the server made.
 */
public class QRCodeResponseData implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
