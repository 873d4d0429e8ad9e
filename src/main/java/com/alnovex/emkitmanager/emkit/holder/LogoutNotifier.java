package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of EmkitMaster.logoutFromSDK, which clears the SDK's local user data.
 */
public interface LogoutNotifier {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
