package com.lanmefen.superbowl.models

/**
 * Row kinds for a list; MenuItem parcels one by its name and restores it with valueOf.
 */
enum class ListItemType {
    HEADER,
    REGULAR,
    ADS
}
