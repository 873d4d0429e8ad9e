/*
 * Shows the home menu: the view model loads the items in the background and the observer hands
 * each new list to the adapter, whose taps open the item through handleDeepLink and track its
 * title. Each time the view is created it also takes the main activity's initial deep link and
 * passes it to handleDeepLink.
 */
package com.lanmefen.superbowl.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.extensions.handleDeepLink
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.ui.home.list.HomeListAdapter
import com.lanmefen.superbowl.ui.main_activity.MainActivity
import com.lanmefen.superbowl.utils.analytics.Tracker
import com.lanmefen.superbowl.utils.analytics.TrackerEvents

/**
 * The server's menu; a tap follows the item's link. The link that launched the app is opened here
 * once, when home is first shown.
 */
class HomeFragment : BaseFragment() {

    private lateinit var viewModel: HomeViewModel

    private val homeAdapter = HomeListAdapter { item ->
        handleDeepLink(item)
        // Items with no title still open but send no tracking event.
        item.title?.let { Tracker.track(TrackerEvents.HomeScreenEvent(it)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.list).adapter = homeAdapter
        // Scoped to the fragment, so the view model outlives the view while the observer is bound
        // to each new view's lifecycle.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.homeMenuListItems.observe(viewLifecycleOwner) { homeAdapter.data = it }
        viewModel.getHomeMenuData(view.context)
        (activity as? MainActivity)?.let { main ->
            val link = main.initialDeepLink
            // Cleared before handling, so when the view is created again the link is not opened a
            // second time.
            main.initialDeepLink = null
            handleDeepLink(link)
        }
    }
}
