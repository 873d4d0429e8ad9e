/*
 * Bound to one BaseFragment, it handles any uncaught coroutine failure by hiding that fragment's
 * progress popup, showing the exception message in a dialog and logging it.
 */
package com.lanmefen.superbowl.ui.base

import com.lanmefen.utils.logs.Logger

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class BaseFragmentExceptionHandler(private val fragment: BaseFragment) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.hideProgress()

        // A null message gives an empty dialog body.
        fragment.showMessage("Sorry", exception.message ?:"", "OK")
        Logger.e(exception.localizedMessage ?:"")
    }
}
