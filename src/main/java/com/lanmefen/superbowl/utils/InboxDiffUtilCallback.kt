/*
 * Tells DiffUtil how two inbox lists differ. Messages are matched by their emkitMessageObject id,
 * and their title, text and selection state count as content.
 */
package com.lanmefen.superbowl.utils

import androidx.recyclerview.widget.DiffUtil
import com.lanmefen.superbowl.models.MessageModel

class InboxDiffUtilCallback(private val oldList: ArrayList<MessageModel>, private val newList: ArrayList<MessageModel>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null id on the old side yields null, which is not true, so messages without an id
        // never match and show up as a removal plus an insertion.
        return oldList[oldItemPosition].emkitMessageObject?.id?.equals(newList[newItemPosition].emkitMessageObject?.id) == true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Toggling isSelected alone counts as a change, so the row is rebound.
        return oldList[oldItemPosition].emkitMessageObject?.title?.equals(newList[newItemPosition].emkitMessageObject?.title) == true && oldList[oldItemPosition].emkitMessageObject?.message?.equals(newList[newItemPosition].emkitMessageObject?.message) == true && oldList[oldItemPosition].isSelected == newList[newItemPosition].isSelected
    }
}
