/*
 * Horizontal slide where screens enter from the right and exit left, and pops reverse that
 * direction.
 */
package com.lanmefen.superbowl.models

import com.lanmefen.superbowl.R

class SlideAnimation : NavigationAnimation(
    enterAnimation = R.anim.slide_from_right,
    exitAnimation = R.anim.slide_to_left,
    popEnterAnimation = R.anim.slide_from_left,
    popExitAnimation = R.anim.slide_to_right
)
