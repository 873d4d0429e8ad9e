/*
 * Binds one message row in the inbox list and reports taps and checkbox toggles back through the
 * optional callbacks. Both listeners are attached once, in the constructor, and read binding.item
 * when they fire. So a recycled holder always reports the item from its latest bind call. bind
 * sets the checkbox and unread-dot visibility from the edit-mode flag and the item's state.
 */
package com.lanmefen.superbowl.ui.inbox.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellInboxBinding
import com.lanmefen.superbowl.models.MessageModel

class CellInboxViewHolder(val binding: CellInboxBinding, onItemClicked: ((MessageModel) -> Unit)?, onItemEdit: ((MessageModel, Boolean) -> Unit)?): RecyclerView.ViewHolder(binding.root) {

    init {
        // A null callback makes the tap do nothing.
        binding.root.setOnClickListener { onItemClicked?.invoke(binding.item) }
        binding.selectedCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onItemEdit?.invoke(binding.item, isChecked)
        }
    }

    fun bind(item: MessageModel, isEditMode: Boolean) {
        binding.root.tag = item
        binding.item = item
        binding.selectedCheckbox.visibility = if (isEditMode) View.VISIBLE else View.GONE
        // Restores the per-item selection so a recycled row does not keep the previous item's
        // check state.
        binding.selectedCheckbox.setChecked(item.isSelected, false)
        // Hidden in edit mode; read messages keep the dot's space but don't show it
        binding.unreadDot.visibility = if (isEditMode) View.GONE else if (item.emkitMessageObject?.isReadStatus == true) View.INVISIBLE else View.VISIBLE
        // Applies the data-binding changes now rather than on the next frame, so the row shows the
        // new item before it is laid out.
        binding.executePendingBindings()
    }
}
