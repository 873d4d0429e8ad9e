package com.lanmefen.superbowl.utils.analytics

/**
 * The type Tracker events.
 *
 * @param category   the category
 * @param action     the action
 * @param label      the label
 * @param screenName the screen name
 */
sealed class TrackerEvents(
        val category: String?,
        val action: String?,
        val label: String,
        val screenName: String? = null
) {

    /**
     * The type Home screen.
     *
     * @param label the label
     */
    class HomeScreenEvent(label: String) :
            TrackerEvents("Home Screen", "Channels", label, "Home Screen")

    /**
     * The type Hamburger menu.
     *
     * @param label the label
     */
    class HamburgerMenuEvent(label: String) :
            TrackerEvents("Hamburger Menu", "Menu", label, "Menu")
}
