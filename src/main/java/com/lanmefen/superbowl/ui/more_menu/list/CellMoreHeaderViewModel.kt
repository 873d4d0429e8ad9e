/*
 * Wraps the inflated header cell of the more-menu list; it binds no data, so the adapter only
 * creates it.
 */
package com.lanmefen.superbowl.ui.more_menu.list

import androidx.recyclerview.widget.RecyclerView

import com.lanmefen.superbowl.databinding.CellMoreMenuHeaderBinding

class CellMoreHeaderViewModel(binding: CellMoreMenuHeaderBinding) : RecyclerView.ViewHolder(binding.root)
