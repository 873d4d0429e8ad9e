package com.alnovex.mapsmanager.model;

/**
 * The invitation list that InviteFriendsFragment holds.
 */
public class EmkitMapInviteFriendList {
}
