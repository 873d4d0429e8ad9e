/*
 * Lists the actions of one POI in a RecyclerView. Each row shows an icon and a label derived from
 * the action, and tapping a row passes the POI and the action to the listener. The action list is
 * read from the POI once, at construction, so a null POI or a null action list gives zero rows.
 * Depending on the type, the label comes from the action or from the POI's phone, address or
 * coordinates.
 */
package com.alnovex.mapsmanager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.lanmefen.utils.network.images.ImageLoader

class MapActionsAdapter(private val poi: MapPoi?,
                        private var actionListener: VzMapFragment.OnMapActionSelected)
    : RecyclerView.Adapter<MapActionsAdapter.ViewHolder>() {

    /**
     * Keeps the POI's list reference taken at construction; the item count and binding both index
     * into it.
     */
    private val actions: List<MapPoiAction> = poi?.mapPoiActions ?: ArrayList()

    inner class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val actionIcon: ImageView = itemView.findViewById(R.id.map_poi_action_icon)
        private val actionText: TextView = itemView.findViewById(R.id.map_poi_action_text)

        internal fun bindContent(position: Int) {
            val action = actions[position]

            // The reset is needed because recycled holders keep the previous row's icon and text,
            // and some branches below set only one of them.
            actionIcon.setBackgroundResource(0)
            actionIcon.setImageDrawable(null)
            actionText.text = ""

            // A non-empty custom URL overrides the built-in icon for every type, and in that case
            // the label stays empty.
            if(action.customIconUrl != null && action.customIconUrl!!.isNotEmpty()) {
                // The custom icon is loaded as the image drawable, whereas the built-in icons
                // below are set as the background.
                ImageLoader.load(action.customIconUrl).into(actionIcon)
            } else {
                // Types not listed here show no icon and no text.
                when (action.type) {
                    "POI_CALL" -> {
                        actionIcon.setBackgroundResource(R.drawable.vz_call_icon)
                        // The call row shows the POI's phone number rather than the action name.
                        actionText.text = poi?.telephoneNumber
                    }

                    "POI_LOCATE_ON_MAP" -> {
                        actionIcon.setBackgroundResource(R.drawable.vz_locateon_map_icon)
                        actionText.text = action.actionName
                    }
                    "POI_WEBSITE" -> {
                        actionIcon.setBackgroundResource(R.drawable.vz_internet)
                        actionText.text = action.actionName
                    }
                    "POI_OUTDOOR_DIRECTIONS" -> {
                        actionIcon.setBackgroundResource(R.drawable.vz_address_icon)

                        // For example, with a null or empty address, latitude 1.5 and longitude
                        // 2.0, the label reads "1.5, 2.0".
                        if (poi?.address.isNullOrEmpty()) {
                            actionText.text = "${poi?.latitude}, ${poi?.longitude}"
                        } else {
                            actionText.text = poi?.address
                        }
                    }
                }
            }

            // Each bind replaces the row's click listener, so a recycled view reports its current
            // action.
            itemView.setOnClickListener {
                poi?.let {
                    actionListener.onAction(it, action)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.map_poi_action_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindContent(position)
    }

    /**
     * Zero when the POI or its action list was null.
     */
    override fun getItemCount(): Int = actions.size
}
