/*
 * Holds the inflated empty-inbox cell layout for the inbox list adapter.
 */
package com.lanmefen.superbowl.ui.inbox.list

import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellInboxEmptyBinding

class CellInboxNoMessageViewHolder(val binding: CellInboxEmptyBinding): RecyclerView.ViewHolder(binding.root)
