/*
 * Holds an error code and a message. Only the message has a getter, and no member here assigns
 * either field.
 */
package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

/**
 * Why a payment was refused.
 */
public class PayError implements Serializable {

    private int errorCode;
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
