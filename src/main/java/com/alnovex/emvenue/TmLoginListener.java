package com.alnovex.emvenue;

import com.ticketmaster.presencesdk.login.TMLoginApi;

/** What the activity that hosts TmSdkFragment hears of the Ticketmaster sign-in. */
public interface TmLoginListener {
    void onSignedIn(boolean isHost);

    void onSignInCancelled();

    void onSignedOut(TMLoginApi.BackendName backendName);

    void onSignedOut();
}
