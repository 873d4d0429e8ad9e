// SCAFFOLD: temporary, until the Presence SDK stand-in (branch emvenue) is in the build.
package com.ticketmaster.presencesdk.login;

public interface PresenceLoginListener {
    void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken);
    void onLoginFailed(TMLoginApi.BackendName backendName, String errorInfo);
    void onLoginCancelled(TMLoginApi.BackendName backendName);
}
