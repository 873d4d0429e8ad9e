package com.lanmefen.superbowl.models

/**
 * Marker interface with no members; implementing it only tags a type.
 */
interface IListItem
