package com.alnovex.emvenue.model;

/** EventBus event: the answer to ExternalLogin. */
public class ExternalLoginResponse {
    private boolean success;

    public ExternalLoginResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() { return success; }
}
