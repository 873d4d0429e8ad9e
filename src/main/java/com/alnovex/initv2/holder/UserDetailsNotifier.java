package com.alnovex.initv2.holder;


/**
 * Gets the app user's details as JSON (an UpdateUser).
 */
public interface UserDetailsNotifier {

    void onUserDetailsSuccess(String response);

    void onUserDetailsFailure();
}
