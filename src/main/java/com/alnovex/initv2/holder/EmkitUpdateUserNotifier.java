package com.alnovex.initv2.holder;


/**
 * Gets the outcome of a user data update: the server's answer as JSON.
 */
public interface EmkitUpdateUserNotifier {

    void onUpdateUserSuccess(String success);

    void onUpdateUserError();
}
