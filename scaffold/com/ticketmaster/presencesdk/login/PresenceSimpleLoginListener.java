// SCAFFOLD: temporary, until the Presence SDK stand-in (branch emvenue) is in the build.
package com.ticketmaster.presencesdk.login;

public class PresenceSimpleLoginListener implements PresenceLoginListener {
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {}
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorInfo) {}
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {}
}
