package com.alnovex.mapsmanager.notifier;

/**
 * Listener of MapAPIService: A find-a-friend list, as JSON.
 */
public interface EmkitFindFriendsListNotifier {
    void onEmkitFindFriendsListSuccess(String result);

    void onEmkitFindFriendsListFailure();
}
