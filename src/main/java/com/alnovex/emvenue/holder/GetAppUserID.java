package com.alnovex.emvenue.holder;

/** Told the app user id that EmvenueMaster.createAppUser got from the server. */
public interface GetAppUserID {
    void getAppUserIDSuccess(String appUserId);

    void getAppUserIDFailure();
}
