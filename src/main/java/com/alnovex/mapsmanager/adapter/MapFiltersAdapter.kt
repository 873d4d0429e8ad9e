/*
 * Shows map categories as radio buttons and tracks their checked state in categoriesMap, keyed by
 * category name. The map is seeded from selectedFilters, updated on each toggle, and every toggle
 * tells the listener whether any filter is still checked. applyChanges then returns the checked
 * names.
 */
package com.alnovex.mapsmanager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.model.MapCategory

class MapFiltersAdapter(private var categories: List<MapCategory>,
                        selectedFilters: List<String>,
                        internal var itemListener: OnItemSelectedListener?)
    : RecyclerView.Adapter<MapFiltersAdapter.ViewHolder>() {

    /**
     * Keyed by name, so categories that share a name share one entry, and a null name is a valid
     * key.
     */
    internal var categoriesMap: MutableMap<String?, Boolean> = HashMap()

    /**
     * For example, categories A, B, C with selectedFilters [B] give {A=false, B=true, C=false}.
     */
    init {
        categories.forEach { category ->
            val checked = selectedFilters.contains(category.categoryName)

            categoriesMap[category.categoryName] = checked
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var category: MapCategory? = null
        private val filterOptionButton: RadioButton = itemView.findViewById(R.id.map_filter_item_option)

        internal fun bindContent(position: Int) {
            this.category = categories[position]

            filterOptionButton.text = this.category?.categoryName

            // The !! relies on init having seeded an entry for every category's name.
            filterOptionButton.isChecked = categoriesMap[this.category?.categoryName]!!

            // Store the new state and report whether any filter is still selected
            filterOptionButton.setOnCheckedChangeListener { _, isChecked ->
                categoriesMap[this.category?.categoryName] = isChecked
                // For example, if only B was checked and it is unchecked, this reports false.
                itemListener?.onFiltersChange(categoriesMap.containsValue(true))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.map_filter_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindContent(position)
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Names come out in HashMap iteration order, not list order, and a null name is returned as
     * "".
     */
    fun applyChanges(): List<String> {
        var selectedFilters = ArrayList<String>()

        categoriesMap.forEach { (key, value) ->
            if (value) {
                selectedFilters.add(key ?: "")
            }
        }

        return selectedFilters
    }

    /**
     * Receives true while at least one category is checked, so the caller can react to there being
     * no filters.
     */
    interface OnItemSelectedListener {
        fun onFiltersChange(hasFilters: Boolean)
    }
}
