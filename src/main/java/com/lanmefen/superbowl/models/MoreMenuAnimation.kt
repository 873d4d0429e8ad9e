/*
 * Navigation animation where screens enter from the left, exit slowly to the right, and pop out
 * toward the left.
 */
package com.lanmefen.superbowl.models

import com.lanmefen.superbowl.R

class MoreMenuAnimation : NavigationAnimation(
    enterAnimation = R.anim.slide_from_left,
    exitAnimation = R.anim.slide_to_right_slow,
    popEnterAnimation = -1,
    popExitAnimation = R.anim.slide_to_left
)
