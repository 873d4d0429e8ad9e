/*
 * Navigation animation that slides screens up from the bottom and pops them back downward.
 */
package com.lanmefen.superbowl.models

import com.lanmefen.superbowl.R

class ModalAnimation : NavigationAnimation(
    enterAnimation = R.anim.slide_from_bottom,
    exitAnimation = R.anim.idle,
    popEnterAnimation = R.anim.idle,
    popExitAnimation = R.anim.slide_to_bottom
)
