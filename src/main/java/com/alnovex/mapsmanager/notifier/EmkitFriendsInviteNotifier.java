package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.model.EmkitInviteFriends;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: The location invitations sent to a Facebook user.
 */
public interface EmkitFriendsInviteNotifier {
    void onEmkitFriendsInviteSuccess(ArrayList<EmkitInviteFriends> inviteFriendsLists);

    void onEmkitFriendsInviteFailure();
}
