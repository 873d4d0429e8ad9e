/*
 * Makes one CellSettingsViewHolder per label string and gives every holder the same context and
 * click callback.
 */
package com.lanmefen.superbowl.ui.settings.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellSettingsBinding

class SettingsAdapter(val context: Context?, var array: ArrayList<String>?,
    private val onClick: ((String) -> Unit)?
) : RecyclerView.Adapter<CellSettingsViewHolder>() {

    override fun getItemCount(): Int {
        // A null array counts as an empty list, not an error.
        return array?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellSettingsViewHolder {
        return CellSettingsViewHolder(
            context,
            CellSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onClick
        )
    }

    override fun onBindViewHolder(holder: CellSettingsViewHolder, position: Int) {
        // array is a var, so after replacing it the rows match the new list only once a notify
        // call is made.
        holder.bind(array?.get(position) ?: "")
    }
}
