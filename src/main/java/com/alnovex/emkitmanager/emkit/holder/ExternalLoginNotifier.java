package com.alnovex.emkitmanager.emkit.holder;

import com.alnovex.venueidentity.model.VzUserProfile;

/**
 * Result of the deprecated EmkitMaster.registerUser form, which signs nobody in (the profile is
 * null).
 */
public interface ExternalLoginNotifier {

    void onLoginSuccessful(VzUserProfile userProfile);

    void onLoginFailed(String message);
}
