/*
 * Shows a flat list of POIs, one row each with a category icon, title, category text and at most
 * one action button. Each bind reads the POI at its position from the list given to the
 * constructor. It then chooses the icon, with a placeholder when the icon string is empty, and
 * picks which action to show. Taps go to actionListener: the button calls onAction with the chosen
 * action, and the rest of the row calls onShowPoiActivity.
 */
package com.alnovex.mapsmanager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.lanmefen.utils.network.images.ImageLoader

/**
 * Adapter class that represents a list of POIs
 */
internal class MapPoiListAdapter(private var places:List<MapPoi>, private val actionListener:VzMapFragment.OnMapActionSelected) : RecyclerView.Adapter<MapPoiListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.map_poi_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindContent(position)
    }

    override fun getItemCount(): Int {
        return places.size
    }

    /**
     * Inner class that represents the view holder of a POI list item/row
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val placeIcon: ImageView = itemView.findViewById(R.id.map_poi_item_icon)
        private val placeTitle: TextView = itemView.findViewById(R.id.map_poi_item_title)
        private val placeCategories: TextView = itemView.findViewById(R.id.map_poi_item_categories)
        private val placeAction: Button = itemView.findViewById(R.id.map_poi_item_action)

        /**
         * Populates the views for the cell item representing the POI
         */
        internal fun bindContent(position: Int) {
            // The position must be within places, and getItemCount reports that list's size.
            val place = places[position]
            val categoryIcon = MapsCoordinator.getCategoryIcon(place)
            // An empty icon string falls back to the bundled placeholder drawable.
            if (categoryIcon.isNotEmpty()){
                ImageLoader.load(categoryIcon).into(placeIcon)
            } else {
                ImageLoader.load(R.drawable.vz_search_title_place_holder).into(placeIcon)
            }
            placeTitle.text = place.title
            // Missing categories are passed as an empty list rather than null.
            placeCategories.text = MapsCoordinator.getCategoriesText(place.multiCategories?: arrayListOf())
            if (place.mapPoiActions != null && place.mapPoiActions.isNotEmpty()){
                // The first action is the default. For ordinals [3, 1, 2] the loop picks index 1,
                // and with no ordinal of 1 index 0 stays shown.
                var placeActionIndex = 0
                placeAction.text = place.mapPoiActions[0].actionName
                // The button shows the action whose ordinal is 1
                for (index in 0 until place.mapPoiActions.size){
                    if (place.mapPoiActions[index].ordinal == 1){
                        placeAction.text = place.mapPoiActions[index].actionName
                        placeActionIndex = index
                        break
                    }
                }
                // The listener captures this bind's POI and index and is replaced on every bind,
                // so a recycled row never acts on an earlier POI.
                placeAction.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        actionListener.onAction(place,place.mapPoiActions[placeActionIndex])
                    }

                })
                placeAction.visibility = View.VISIBLE
            } else {
                // Rows without actions hide the button. Any listener left from an earlier bind
                // stays attached but cannot be tapped while hidden.
                placeAction.visibility = View.GONE
            }
            // A tap anywhere else on the row opens the POI, separately from the action button.
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    actionListener.onShowPoiActivity(place)
                }
            })

        }
    }

}
