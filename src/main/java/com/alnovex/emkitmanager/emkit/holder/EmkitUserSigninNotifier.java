package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of EmkitMaster.logSignInEvent: the SDK's part of a sign-in (init, venue, permissions).
 */
public interface EmkitUserSigninNotifier {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
