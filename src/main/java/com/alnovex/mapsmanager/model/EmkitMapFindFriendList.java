package com.alnovex.mapsmanager.model;

/**
 * The friend list that FriendlistFragment holds.
 */
public class EmkitMapFindFriendList {
}
