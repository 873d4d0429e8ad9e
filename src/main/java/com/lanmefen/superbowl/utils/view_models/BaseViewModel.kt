package com.lanmefen.superbowl.utils.view_models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The type Base view model.
 *
 */
open class BaseViewModel : ViewModel() {
    /**
     * the error live data
     */
    val mError = MutableLiveData<String>()

}
