/*
 * Shows the inbox as a list of messages with an edit mode for selecting and deleting them. The
 * view model holds the messages as observable data and the selected message ids; each new list
 * refreshes the adapter and may reset the edit bars. Swiping a row deletes that message through
 * the view model. Tapping a row marks it read and passes it to EmkitMaster, whose result fragment,
 * if any, is shown by the activity. While the fragment is resumed, a broadcast receiver asks the
 * view model to reload messages.
 */
package com.lanmefen.superbowl.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.initv2.holder.EmkitHandleActionNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.FragmentInboxBinding
import com.lanmefen.superbowl.extensions.showEmkitFragment
import com.lanmefen.superbowl.models.MessageModel
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.ui.inbox.list.InboxMessageListAdapter
import com.lanmefen.superbowl.utils.KotlinBroadcastReceiver
import com.lanmefen.superbowl.utils.MessageSwipe
import com.lanmefen.utils.logs.Logger
import kotlin.math.roundToInt

class InboxFragment : BaseFragment() {
    private var swipe: MessageSwipe? = null
    private lateinit var binding: FragmentInboxBinding
    private lateinit var inboxFragmentViewModel: InboxFragmentViewModel
    /**
     * The adapter gets two callbacks: the first runs when a row is tapped, the second when a row's
     * selection changes in edit mode.
     */
    private val adapter: InboxMessageListAdapter by lazy {
        InboxMessageListAdapter( {
            it?.let { item ->
                inboxFragmentViewModel.messages.value?.let { list ->
                    item.emkitMessageObject?.readStatus = true
                    // The row is redrawn by its position in the view model's current list, so the
                    // read flag shows at once and does not wait for a reload.
                    binding.list.adapter?.notifyItemChanged(list.indexOf(item))
                    EmkitMaster.getInstance(context)
                        .handleMessageAction(item.emkitMessageObject,
                            object : EmkitHandleActionNotifier {
                                override fun failure(error: EmkitErrorCode) {
                                    Logger.d("Emkit Inbox inbox failed: ${error.typeCode} ")
                                }

                                // Only a non-null returned fragment is shown; a failure is only
                                // logged.
                                override fun success(fragment: Fragment?) {
                                    Logger.d("Emkit Inbox inbox success ")
                                    fragment?.let { activity?.showEmkitFragment(it) }
                                }
                            })
                }
            }
        }, { item, select ->
            item?.isSelected = select
            // Selection is tracked by the message id as a string. A message without an id gets its
            // row flag set, but it is never added to the selected set and the select-all state is
            // not updated.
            item?.emkitMessageObject?.id?.let { id ->
                if(select) {
                    inboxFragmentViewModel.selectedMessages.add(id.toString())
                } else {
                    inboxFragmentViewModel.selectedMessages.remove(id.toString())
                }
                updateSelectAllButtonState()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_inbox, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress indicator stays until the first list reaches the observer in
        // setupViewModel.
        showProgress()

        // The view model must be set before setupViewModel, setupViews and setupListeners, because
        // all three read it.
        context?.let {
            inboxFragmentViewModel = ViewModelProvider(this).get(InboxFragmentViewModel::class.java)
            setupViewModel()
            setupViews()
            setupListeners()
        }
    }


    // Reloads the inbox shortly after a new notification arrives
    private val notificationBroadcastReceiver =
        KotlinBroadcastReceiver { _, _ ->
            context?.let {
                inboxFragmentViewModel.getMessages(it, 1500)
            }
        }

    /**
     * The receiver is registered on resume and unregistered on pause, so reloads happen only while
     * the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            notificationBroadcastReceiver.register(
                it,
                "com.lanmefen.superbowl.notification_received"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let {
            notificationBroadcastReceiver.unregister(it)
            swipe = null
        }
    }

    private fun setupViewModel() {
        context?.let { mContext ->
            inboxFragmentViewModel.messages.observe(viewLifecycleOwner, { list ->
                adapter.refresh(list)
                // The edit bars go back to the idle state only when the top bar is hidden (as on
                // first load or after an empty list) or the new list is empty. Otherwise a reload
                // keeps the current edit or selection state.
                if(binding.topEditBar.visibility == View.GONE || list.size == 0) {
                    prepareEditMode(list)
                }
                hideProgress()
            })
            inboxFragmentViewModel.getMessages(mContext)
        }
    }

    private fun setupViews() {
        context?.let {
            swipe = MessageSwipe(it, binding.list) { model ->
                context?.let { mContext ->
                    inboxFragmentViewModel.deleteMessage(mContext, model)
                }
            }
            binding.list.adapter = adapter
            swipe?.attachSwipe()
        }
    }

    private fun setupListeners() {
        binding.backBtn.setOnClickListener {
            findNavController().popBackStack()
        }

        // Deletes every message whose id is in the view model's selected set.
        binding.deleteBtn.setOnClickListener {
            context?.let {
                inboxFragmentViewModel.deleteMessages(it, inboxFragmentViewModel.selectedMessages)
            }
        }

        // The adapter returns the new selection, which then replaces the view model's set as a
        // whole.
        binding.selectAllBtn.setOnCheckedChangeListener { _, isChecked ->
            inboxFragmentViewModel.selectedMessages = adapter.setSelectAllFlag(isChecked)
        }

        binding.editBtn.setOnClickListener {
           adapter.setEditMode(true)
            prepareEditModeStep2()
        }

        binding.cancelBtn.setOnClickListener {
            adapter.setEditMode(false)
            prepareEditModeStep1()
        }
    }

    /**
     * The box is checked when every row is selected, for example 5 rows and 5 selected ids.
     */
    private fun updateSelectAllButtonState() {
        binding.selectAllBtn.setChecked(
            adapter.data.size == inboxFragmentViewModel.selectedMessages.size,
            false
        )
    }

    /**
     * Sets the idle state: only the edit button shows on the top bar, and select-all is cleared.
     * The list is padded 42 dp at the top and 50 dp at the bottom, converted to pixels by the
     * screen density; at density 2.0 that is 84 and 100 px.
     */
    private fun prepareEditModeStep1() {
        binding.topEditBar.visibility = View.VISIBLE
        binding.editBtn.visibility = View.VISIBLE
        binding.cancelBtn.visibility = View.GONE
        binding.selectAllBtn.visibility = View.GONE
        binding.deleteBtn.visibility = View.GONE
        binding.bottomDeleteBar.visibility = View.GONE
        binding.selectAllBtn.setChecked(false, false)
        context?.let {
            binding.list.setPadding(
                0,
                (42 * it.resources.displayMetrics.density).roundToInt(),
                0,
                (50 * it.resources.displayMetrics.density).roundToInt()
            )
        }
    }

    /**
     * Sets the editing state: cancel, select-all and delete show and edit hides. The list padding
     * is left as the idle state set it.
     */
    private fun prepareEditModeStep2() {
        binding.topEditBar.visibility = View.VISIBLE
        binding.cancelBtn.visibility = View.VISIBLE
        binding.selectAllBtn.visibility = View.VISIBLE
        binding.bottomDeleteBar.visibility = View.VISIBLE
        binding.deleteBtn.visibility = View.VISIBLE
        binding.editBtn.visibility = View.GONE
    }

    /**
     * Used when there are no messages: every bar is hidden and the list loses its padding.
     */
    private fun hideEditMode() {
        binding.topEditBar.visibility = View.GONE
        binding.cancelBtn.visibility = View.GONE
        binding.selectAllBtn.visibility = View.GONE
        binding.editBtn.visibility = View.GONE
        binding.bottomDeleteBar.visibility = View.GONE
        binding.deleteBtn.visibility = View.GONE
        binding.list.setPadding(0, 0, 0, 0)
    }

    /**
     * An empty list hides all edit controls. Any other list pads the list and shows the idle
     * state, which applies the same padding again.
     */
    private fun prepareEditMode(list: ArrayList<MessageModel>) {
        context?.let {
            if (list.size == 0) {
                hideEditMode()
                binding.list.setPadding(0, 0, 0, 0)
            } else {
                binding.list.setPadding(
                    0,
                    (42 * it.resources.displayMetrics.density).roundToInt(),
                    0,
                    (50 * it.resources.displayMetrics.density).roundToInt()
                )
                prepareEditModeStep1()
            }
        }
    }
}
