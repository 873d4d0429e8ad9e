package com.alnovex.venueidentity.holder;

import com.alnovex.venueidentity.model.VzUserProfile;

/**
 * Gets the outcome of a sign-in or sign-up: the user's profile, or the server's status and message.
 */
public abstract class VzLoginNotifier {

    public abstract void onSuccess(VzUserProfile userProfile);

    public abstract void onFailure(int code, String message);
}
