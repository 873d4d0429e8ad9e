package com.alnovex.emkitmanager.emkit.holder;

/**
 * Result of a third-party ticketing sign-in (EmkitMaster.loginWithPaciolan).
 */
public interface EmkitSignInNotifier {

    void onSuccess();

    void onFailure();
}
