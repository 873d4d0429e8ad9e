/* Stand-in for Ticketmaster's Presence SDK (not served by any registry): see PresenceSDK. */
package com.ticketmaster.presencesdk.login;

/** A listener that ignores every callback, for subclasses to override the ones they need. */
public class PresenceSimpleLoginListener implements PresenceLoginListener {
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorInfo) {
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onCacheCleared() {
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorInfo) {
    }

    @Override
    public void onLogoutAllSuccessful() {
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
    }
}
