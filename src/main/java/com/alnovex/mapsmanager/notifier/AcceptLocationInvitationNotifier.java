package com.alnovex.mapsmanager.notifier;

/**
 * Listener of MapAPIService: The answer (accept or dismiss) to a location invitation.
 */
public interface AcceptLocationInvitationNotifier {
    void onAcceptLocationInvitationSuccess();

    void onAcceptLocationInvitationFailure();
}
