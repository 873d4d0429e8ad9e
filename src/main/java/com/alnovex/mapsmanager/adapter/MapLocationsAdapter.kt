/*
 * Shows a two-level expandable list in which each group row is a map location and each child row
 * is one of its levels. Both row kinds inflate the same layout and differ only in which spacer and
 * separators are visible. Each group's title holds its location as JSON, and every bind parses it
 * back to read the id and name. The adapter keeps the selected map and level ids, which come from
 * setSelected or from row clicks, and binds color the matching row green. Clicking a group with no
 * levels or a level row reports the choice to the listener, while a group with levels toggles its
 * expansion.
 */
package com.alnovex.mapsmanager.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.fragments.VzMapFragment

/**
 * Adapter class that represents a list of map locations
 */
internal class MapLocationsAdapter(locations:MutableList<MapLocationsHolder>,
                                   private var itemListener: VzMapFragment.OnLocationChangeListener?)
    : ExpandableRecyclerViewAdapter<MapLocationsAdapter.MapViewHolder, MapLocationsAdapter.LevelViewHolder>(locations) {

    /**
     * Selected map id, compared case-insensitively with each group's location id during binding.
     * Neither setSelected nor the click handlers rebind rows, so new colors appear only when rows
     * are bound again.
     */
    private var currentMapId:String? = null
    /**
     * Selected level id, which is cleared to null when a group with no levels is clicked.
     */
    private var currentLevelId:String? = null

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        return MapViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.map_location_list_item, parent, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        return LevelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.map_location_list_item, parent, false))
    }

    override fun onBindChildViewHolder(holder: LevelViewHolder, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        // The cast holds only while every group in the list is a MapLocationsHolder, and any other
        // ExpandableGroup throws here. childIndex indexes that group's items.
        val parent = group as MapLocationsHolder
        val item = parent.items[childIndex]
        holder.bindContent(parent, item)
    }

    override fun onBindGroupViewHolder(holder: MapViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        holder.bindContent(group as MapLocationsHolder)
    }

    /**
     * Only stores the ids, without redrawing. Rows pick up the new selection on their next bind.
     */
    fun setSelected(currentMapId:String?,currentLevelId:String?) {
        this.currentMapId = currentMapId
        this.currentLevelId = currentLevelId
    }

    /**
     * Inner class that represents the view holder of a list item/row. This holder can contain list of children locations
     */
    inner class MapViewHolder(itemView: View) : GroupViewHolder(itemView) {

        private val locationNameTextView = itemView.findViewById<TextView>(R.id.map_location_item_name)
        private val arrowButton = itemView.findViewById<ImageButton>(R.id.map_location_item_arrow)

        /**
         * Group rows hide the indent spacer and the level separator and show the group separator.
         * LevelViewHolder sets the opposite visibility on the same layout.
         */
        init {
            itemView.findViewById<View>(R.id.map_location_item_space).visibility = View.GONE
            itemView.findViewById<View>(R.id.map_location_level_separator).visibility = View.GONE
            itemView.findViewById<View>(R.id.map_location_group_separator).visibility = View.VISIBLE
        }

        /**
         * The up and down arrows track the expand state after each toggle.
         */
        override fun collapse(){
            super.collapse()
            arrowButton.setBackgroundResource(R.drawable.ic_down_arrow)
        }

        override fun expand(){
            super.expand()
            arrowButton.setBackgroundResource(R.drawable.ic_up_arrow)
        }


        /**
         * Populates the views for the cell item representing the location
         */
        internal fun bindContent(locationHolder: MapLocationsHolder) {
            // The title is the JSON written by MapLocationsHolder, so it parses back into the same
            // id, type and name.
            val location = Gson().fromJson(locationHolder.title, MapLocation::class.java)
            // Kotlin's ignore-case equals on nullable strings is also true when both ids are null.
            if (currentMapId.equals(location.id,true)){
                locationNameTextView.setTextColor(ContextCompat.getColor(itemView.context,R.color.maps_green))
            } else {
                locationNameTextView.setTextColor(ContextCompat.getColor(itemView.context,R.color.maps_black))
            }
            locationNameTextView.text = location.name
            // A group with no levels acts as a plain selectable row with a forward arrow and never
            // expands.
            if (locationHolder.items.isEmpty()){
                arrowButton.setBackgroundResource(R.drawable.ic_forward_arrow)
                // Replaces the holder's expand and collapse listener, so a tap selects this map
                // instead of toggling the group.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The selection is updated before the listener is called. The callback
                        // gets a null level id and the location's own type.
                        currentMapId = location.id
                        currentLevelId = null
                        itemListener?.onLevelSelected(location.id, null, location.type, location.name)
                    }
                })
            } else {
                // Recycled holders may carry another group's arrow and click listener, so both
                // are reset; the arrow follows the current expand state.
                itemView.setOnClickListener(this)
                // A recycled holder may have last shown another group's state, so the arrow is
                // read from the adapter's current expand state.
                if(isGroupExpanded(locationHolder)) {
                    arrowButton.setBackgroundResource(R.drawable.ic_up_arrow)
                } else {
                    arrowButton.setBackgroundResource(R.drawable.ic_down_arrow)
                }
            }
        }
    }

    /**
     * Inner class that represents the view holder of a list item/row. This holder is used for the child location (level) details
     */
    inner class LevelViewHolder(itemView: View) : ChildViewHolder(itemView) {

        private val locationNameTextView = itemView.findViewById<TextView>(R.id.map_location_item_name)
        private val arrowButton = itemView.findViewById<ImageButton>(R.id.map_location_item_arrow)

        /**
         * Level rows show the indent spacer and the level separator and hide the group separator,
         * which sets them apart from group rows.
         */
        init {
            itemView.findViewById<View>(R.id.map_location_item_space).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.map_location_level_separator).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.map_location_group_separator).visibility = View.GONE
        }

        /**
         * Populates the views for the cell item representing the level
         */
        internal fun bindContent(locationHolder: MapLocationsHolder, level: MapLocation) {
            // Parses the parent group's title again to get the map id that the selection check and
            // the click need.
            val location = Gson().fromJson(locationHolder.title, MapLocation::class.java)
            arrowButton.setBackgroundResource(R.drawable.ic_forward_arrow)
            // Green only when both the map id and the level id match. A level with the same id
            // under another map stays black.
            if (currentMapId.equals(location.id,true) && currentLevelId.equals(level.id,true)){
                locationNameTextView.setTextColor(ContextCompat.getColor(itemView.context,R.color.maps_green))
            } else {
                locationNameTextView.setTextColor(ContextCompat.getColor(itemView.context,R.color.maps_black))
            }
            locationNameTextView.text = level.name
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    currentMapId = location.id
                    currentLevelId = level.id
                    // Passes the level's id and type but the parent location's name.
                    itemListener?.onLevelSelected(location.id, level.id, level.type, location.name)
                }
            })
        }
    }

    /**
     * Expandable group of a map location; its title holds the location serialized as JSON
     */
    class MapLocationsHolder(location: MapLocation, items: List<MapLocation>) : ExpandableGroup<MapLocation>(Gson().toJson(location), items)

    /**
     * Plain location record, shared by groups and levels, that can be written to a Parcel.
     */
    class MapLocation(var id:String?,var type:String?,var name:String?):Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them (id, type, name), and the
         * two must stay in step.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(type)
            parcel.writeString(name)
        }

        /**
         * Zero means the parcel carries no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR because Android looks up a Parcelable's creator by that
         * field name.
         */
        companion object CREATOR : Parcelable.Creator<MapLocation> {
            override fun createFromParcel(parcel: Parcel): MapLocation {
                return MapLocation(parcel)
            }

            override fun newArray(size: Int): Array<MapLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
