/*
 * Navigation animation that sets all four animation slots to zero.
 */
package com.lanmefen.superbowl.models

class NoneAnimation : NavigationAnimation(0,0,0,0)
