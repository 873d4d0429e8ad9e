package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.model.EmkitFindFriends;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: The friends of whom the user can request a location.
 */
public interface EmkitRequestFriendListNotifier {
    void onRequestFriendsListSuccess(ArrayList<EmkitFindFriends> friendsList);

    void onRequestFriendsListFailure();
}
