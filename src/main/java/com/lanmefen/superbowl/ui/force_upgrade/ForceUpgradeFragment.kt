/*
 * Shows the store link of the cached app version and opens it with an ACTION_VIEW intent when the
 * update button is tapped.
 */
package com.lanmefen.superbowl.ui.force_upgrade

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.utils.DataCache

/**
 * Shown when the server's version is above this build's: the only way on is the version's store
 * link.
 */
class ForceUpgradeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_force_upgrade, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is made, so a later cached version does not change the link;
        // null when none is cached, which leaves the text empty.
        val storeUrl = DataCache.appVersionBehaviorSubject.value?.storeUrl
        view.findViewById<TextView>(R.id.store_link).text = storeUrl
        view.findViewById<View>(R.id.update_button).setOnClickListener {
            // With no link, the tap does nothing.
            storeUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }
}
