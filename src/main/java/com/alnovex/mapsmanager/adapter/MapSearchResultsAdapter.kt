/*
 * Shows POI search results in a RecyclerView, with one extra row at the end for the search term
 * itself. updateData stores the term and the list, then refreshes all rows. onBindViewHolder sends
 * the last position to the search-term binder and every other position to the POI binder. Both
 * binders highlight the term in the title and pass clicks to the OnItemSelected listener: a POI
 * row reports that POI or its chosen action, and the last row reports the current list. searchTerm
 * and places are shared state that is read at bind time and at click time.
 */
package com.alnovex.mapsmanager.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.lanmefen.utils.network.images.ImageLoader

import java.util.ArrayList

class MapSearchResultsAdapter(private var places: List<MapPoi>, private val actionListener: OnItemSelected) : RecyclerView.Adapter<MapSearchResultsAdapter.ViewHolder>() {

    /**
     * Null until updateData runs, so rows bound before then show plain titles and an empty last
     * row.
     */
    private var searchTerm: String? = null

    /**
     * onMultiplePoiSelected fires from the search-term row, onPoiSelected from the body of a POI
     * row, and onAction from a POI row's action button.
     */
    interface OnItemSelected {
        fun onMultiplePoiSelected(poiList: List<MapPoi>)
        fun onPoiSelected(poi: MapPoi)
        fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rowView = inflater.inflate(R.layout.map_poi_list_item, parent, false)
        return ViewHolder(rowView)
    }

    /**
     * Replaces both the term and the list, then rebinds every row, because the row count and every
     * title highlight may change.
     */
    fun updateData(searchTerm: String, places: List<MapPoi>) {
        this.searchTerm = searchTerm
        this.places = places
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The last position is always the search-term row; for example, with 3 places, positions 0
        // to 2 bind places and position 3 binds the term.
        if (position == itemCount - 1) {
            holder.bindContent(searchTerm)
        } else {
            holder.bindContent(position)
        }

    }

    override fun getItemCount(): Int {
        // Adds one row for the search term, so an empty list still shows one row.
        return places.size + 1
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context: Context = itemView.context
        private val placeIcon: ImageView = itemView.findViewById(R.id.map_poi_item_icon)
        private val placeTitle: TextView = itemView.findViewById(R.id.map_poi_item_title)
        private val placeCategories: TextView = itemView.findViewById(R.id.map_poi_item_categories)
        private val placeAction: Button = itemView.findViewById(R.id.map_poi_item_action)

        /**
         * Binds the View with the Data
         */
        internal fun bindContent(position: Int) {
            val poi = places[position]
            val iconUrl = MapsCoordinator.getCategoryIcon(poi)
            // An empty icon URL clears the image and shows the placeholder background instead.
            if (iconUrl.isNotEmpty()) {
                ImageLoader.load(iconUrl).into(placeIcon)
            }else{
                placeIcon.setImageDrawable(null)
                placeIcon.setBackgroundResource(R.drawable.vz_search_title_place_holder)
            }

            if (searchTerm.isNullOrEmpty()) {
                placeTitle.text = poi.title
            }else{
                placeTitle.text = highlightString(context, searchTerm!!, poi.title)
            }

            // populate place categories
            placeCategories.text = MapsCoordinator.getCategoriesText(poi.multiCategories ?: ArrayList())
            placeCategories.visibility = View.VISIBLE

            val mapPoiActions = poi.mapPoiActions
            if (mapPoiActions != null) {
                if (!mapPoiActions.isEmpty()) {
                    // Defaults to the first action; the loop below switches to the first action
                    // whose ordinal is 1, so ordinals [0, 2, 1] pick index 2.
                    var placeActionIndex = 0
                    placeAction.text = mapPoiActions[0].actionName

                    // use the action with ordinal 1 as the button action
                    for (index in mapPoiActions.indices) {
                        if (mapPoiActions[index].ordinal == 1) {
                            placeAction.text = mapPoiActions[index].actionName
                            placeActionIndex = index
                            break
                        }
                    }

                    // Listeners are set on every bind because a holder's views are reused for
                    // other positions; this closure captures this row's poi and the chosen index.
                    placeAction.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            actionListener.onAction(poi, poi.mapPoiActions[placeActionIndex])
                        }
                    })
                    placeAction.visibility = View.VISIBLE
                } else {
                    placeAction.visibility = View.GONE
                }
            } else {
                placeAction.visibility = View.GONE
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    actionListener.onPoiSelected(poi)
                }
            })
        }

        /**
         * Binds the search-term row: a search icon and the title, with no categories and no action
         * button.
         */
        internal fun bindContent(searchTerm: String?) {
            // hide categories and action
            placeCategories.visibility = View.GONE
            placeAction.visibility = View.GONE
            placeIcon.setImageResource(R.drawable.ic_search_black)
            if (searchTerm.isNullOrEmpty()) {
                placeTitle.text = searchTerm
            }else{
                placeTitle.text = highlightString(context, searchTerm, searchTerm)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reads the adapter's places when clicked, so it reports the list from the
                    // latest updateData.
                    actionListener.onMultiplePoiSelected(places)
                }
            })
        }

        /**
         * Bolds and colors every case-insensitive occurrence of input in textToModify. For
         * example, input "caf" in "Cafe and Cafeteria" marks 0 to 3, resumes at 3, marks 9 to 12,
         * and stops when no further match is found.
         */
        private fun highlightString(context: Context, input: String, textToModify:String): SpannableString {
            val spannable = SpannableString(textToModify)

            // Remove previous color spans before applying the highlight color
            val colorSpanList = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
            for (span in colorSpanList) {
                spannable.removeSpan(span)
            }
            val index = spannable.toString().indexOf(input, 0, true)
            if (index >= 0) {
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.maps_green)),
                        index, index + input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StyleSpan(Typeface.BOLD), index, index + input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                var fromIndex = index + input.length
                while (true) {
                    fromIndex = spannable.toString().indexOf(input, fromIndex, true)
                    if (fromIndex < 0) break
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.maps_green)),
                            fromIndex, fromIndex + input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), fromIndex, fromIndex + input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Moving past the match keeps matches from overlapping; callers pass only a
                    // non-empty input, so the loop always moves forward.
                    fromIndex += input.length

                }
            }
            return spannable
        }
    }
}
