/*
 * Shows inbox messages, or a single empty-state cell when there are none, in a RecyclerView.
 * refresh picks between those two modes. Message lists go through updateList, which diffs the old
 * data against the new list with InboxDiffUtilCallback and dispatches minimal updates. Edit mode
 * and select-all both rebuild the list with updated isSelected flags. Toggling edit mode resets
 * the selection and rebinds every row, so checkboxes appear or disappear.
 */
package com.lanmefen.superbowl.ui.inbox.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.CellInboxBinding
import com.lanmefen.superbowl.databinding.CellInboxEmptyBinding
import com.lanmefen.superbowl.extensions.cloneArray
import com.lanmefen.superbowl.models.MessageModel
import com.lanmefen.superbowl.utils.InboxDiffUtilCallback

class InboxMessageListAdapter(private val onItemClicked: ((MessageModel) -> Unit)?, private val onItemEdit: ((MessageModel, Boolean) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * In empty mode this holds one placeholder item, so data.size and getItemCount agree.
     */
    var data: ArrayList<MessageModel> = ArrayList()
    private var showEmptyCell: Boolean = false
    private var isEditMode: Boolean = false
    private var isSelectedAllActive: Boolean = false
    fun refresh(newData: ArrayList<MessageModel>) {
        showEmptyCell = newData.size == 0
        if (showEmptyCell) {
            // A single placeholder entry backs the empty cell
            data = ArrayList()
            data.add(MessageModel(null, false))
            // A full refresh is used here because the switch to the empty cell changes the view
            // type of every position.
            notifyDataSetChanged()
        } else {
            updateList(newData)
        }
    }

    fun setEditMode(isEditMode: Boolean) {
        if (this.isEditMode != isEditMode) {
            this.isEditMode = isEditMode
            // Entering or leaving edit mode always clears all selections first.
            setSelectAllFlag(false)
            // The mode is not stored in the items, so a diff would not rebind rows to show or hide
            // checkboxes.
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the ids of every row when selecting all, otherwise an empty list. For example,
     * messages with ids 5, 7 and 9 give ["5","7","9"]. A row with no emkitMessageObject
     * contributes "".
     */
    fun setSelectAllFlag(isSelectAllActive: Boolean): ArrayList<String> {
        val dataCopy = data.cloneArray()
        val ids = ArrayList<String>()
        isSelectedAllActive = isSelectAllActive
        dataCopy.forEach {
            it.isSelected = isSelectedAllActive
            val id = if (it.emkitMessageObject == null) "" else "${it.emkitMessageObject!!.id}"
            ids.add(id)
        }
        updateList(dataCopy)
        return if (isSelectAllActive) ids else ArrayList()
    }
    private fun updateList(array: ArrayList<MessageModel>) {
        // The diff is computed against the current data before it is replaced.
        val callback = InboxDiffUtilCallback(data, array)
        val result = DiffUtil.calculateDiff(callback)
        // data must already be the new list when updates dispatch, so item counts and positions
        // match what onBindViewHolder reads.
        data =  array
        result.dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        // Layout resource ids double as view types, and every position shares one type.
        return if (showEmptyCell) R.layout.cell_inbox_empty else R.layout.cell_inbox
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType != R.layout.cell_inbox_empty) {
            val binding = CellInboxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder =  CellInboxViewHolder(binding, onItemClicked, onItemEdit)
        } else {
            val binding = CellInboxEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = CellInboxNoMessageViewHolder(binding)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty-cell holder has nothing to bind.
        if (holder is CellInboxViewHolder) {
            holder.bind(item = data[position], isEditMode = isEditMode)
        }
    }

    override fun getItemCount(): Int {
        return if (showEmptyCell) 1 else data.size
    }
}
