package com.alnovex.venueidentity.model;

import com.google.gson.annotations.SerializedName;

/**
 * The identity server's tokens (OAuth2 names). receivedAt, set when the app stores the token,
 * dates expiresIn.
 */
public class AuthorizeToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("expires_in")
    private long expiresIn;
    private long receivedAt;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getIdToken() {
        return idToken;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    /** Valid until expiresIn seconds after it was received. */
    public boolean isValid(long now) {
        return accessToken != null && now < receivedAt + expiresIn * 1000;
    }
}
