/*
 * Mirrored slide where screens enter from the left and exit right, and pops run the opposite way.
 */
package com.lanmefen.superbowl.models

import com.lanmefen.superbowl.R

class ReverseSlideAnimation : NavigationAnimation(
    enterAnimation = R.anim.slide_from_left,
    exitAnimation = R.anim.slide_to_right,
    popEnterAnimation = R.anim.slide_from_right,
    popExitAnimation = R.anim.slide_to_left
)
