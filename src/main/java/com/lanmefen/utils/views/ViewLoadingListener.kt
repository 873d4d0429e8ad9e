/*
 * Callbacks a view sends when it starts and finishes loading.
 */
package com.lanmefen.utils.views

interface ViewLoadingListener {
    fun onLoading()
    fun onLoaded()
}
