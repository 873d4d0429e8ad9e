package com.alnovex.emvenue.model;

/** EventBus event: sign the SDK user in with this Ticketmaster access token. */
public class ExternalLogin {
    private String accessToken;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
