/*
 * Shows a list of menu items that reloads whenever the game-day subject in DataCache emits. The
 * fragment-scoped MoreMenuViewModel fetches the items and publishes them through LiveData, and the
 * fragment feeds them into the adapter. Tapping an item opens its deep link and logs a tracking
 * event. The observer is registered before the subscription, so items posted by a reload reach the
 * adapter.
 */
package com.lanmefen.superbowl.ui.more_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.FragmentMoreMenuBinding
import com.lanmefen.superbowl.extensions.handleDeepLink
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.ui.more_menu.list.MoreMenuAdapter
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.analytics.Tracker
import com.lanmefen.superbowl.utils.analytics.TrackerEvents

class MoreMenuFragment : BaseFragment() {

    private lateinit var binding: FragmentMoreMenuBinding
    /**
     * The adapter is created with the fragment rather than with its view, so the same instance is
     * reattached if the view is recreated. Each tap handles the deep link first and then tracks
     * it; tracking is skipped when the item or its title is null.
     */
    private val moreAdapter = MoreMenuAdapter {
        handleDeepLink(it)
        it?.title?.let { title ->
            Tracker.track(TrackerEvents.HomeScreenEvent(title))
        }
    }
    private lateinit var moreMenuViewModel: MoreMenuViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_more_menu, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no context, none of the setup below runs and the lateinit view model is left unset.
        if (context != null) {
            moreMenuViewModel = ViewModelProvider(this).get(MoreMenuViewModel::class.java)
            setupViewModel()
            setupViews()
            setupListeners()
            setupRxSubscription()
        }
    }

    private fun setupViewModel() {
        if (context != null) {
            // Observing with the view lifecycle owner removes the observer when the view is
            // destroyed, so a recreated view does not stack observers.
            moreMenuViewModel.moreMenuListItems.observe(viewLifecycleOwner, Observer {
                moreAdapter.data = it
            })
        }
    }

    private fun setupViews() {
        binding.list.adapter = moreAdapter
    }

    private fun setupListeners() {
        binding.closeBtn.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun setupRxSubscription() {
        // The emitted value is ignored, and each emission only triggers a new fetch. The view
        // model reads the current flag itself to choose the menu.
        compositeDisposable.add(DataCache.gameDaySubject.subscribe { _ ->
            context?.let { moreMenuViewModel.getMoreMenuData(it) }
        })
    }
}
