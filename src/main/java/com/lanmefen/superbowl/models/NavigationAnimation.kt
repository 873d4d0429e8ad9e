/*
 * Sealed base holding the enter, exit, pop-enter and pop-exit animation resource ids.
 */
package com.lanmefen.superbowl.models

sealed class NavigationAnimation(val enterAnimation: Int, val exitAnimation: Int, val popEnterAnimation: Int, val popExitAnimation: Int)
