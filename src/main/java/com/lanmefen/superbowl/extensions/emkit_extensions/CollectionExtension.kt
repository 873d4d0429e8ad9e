/*
 * Two place lists count as equal only when their sizes match and each same-index pair passes
 * theSame, so order matters.
 */
package com.lanmefen.superbowl.extensions.emkit_extensions

import com.alnovex.initv2.model.UserCurrentPlaces

fun ArrayList<UserCurrentPlaces>.hasTheSameContentLike(list: ArrayList<UserCurrentPlaces>): Boolean {
    if(this.size != list.size) {
        return false
    } else {
        this.forEachIndexed { index, item ->
            if(!item.theSame(list[index])) {
                return false
            }
        }
    }
    return true
}
