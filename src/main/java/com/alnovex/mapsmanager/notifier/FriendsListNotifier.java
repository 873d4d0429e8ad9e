package com.alnovex.mapsmanager.notifier;

import com.alnovex.mapsmanager.holder.FriendsList;

import java.util.ArrayList;

/**
 * Listener of MapAPIService: The user's find-a-friend friends.
 */
public interface FriendsListNotifier {
    void onFriendsListSuccess(ArrayList<FriendsList> friendsList);

    void onFriendsListFailure();
}
