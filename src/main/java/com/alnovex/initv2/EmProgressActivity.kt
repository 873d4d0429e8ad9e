package com.alnovex.initv2

import android.app.Activity
import android.os.Bundle
import com.alnovex.initv2.utility.InitV2Utility

/**
 * A see-through screen that shows the SDK's progress dialog while a flow (the Ticketmaster
 * sign-in) finishes; InitV2Utility.hideProgress or the dialog's dismissal closes it.
 */
class EmProgressActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InitV2Utility.getInstance(this).showProgress(this)
    }
}
