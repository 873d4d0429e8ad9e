/*
 * Shows a list of points of interest in a RecyclerView. Each row has a title, a level-name
 * subtitle that only some sub types show, and a divider under every row except the last. The
 * adapter reads rows straight from the shared payload list while binding and again when a row is
 * tapped. A tap sends an analytics event and then opens the row's own URL.
 */
package com.alnovex.chat.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnovex.chat.EmkitChatMaster
import com.alnovex.chat.R
import com.alnovex.chat.holder.EmkitChatResults
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent

/**
 * A null or empty payload gives zero rows, so onBindViewHolder is only called when the list has
 * items.
 */
class EmkitChatPoiListAdapter(internal var context: Context, internal var payload: ArrayList<EmkitChatResults>?) : RecyclerView.Adapter<EmkitChatPoiListAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.emkit_chat_venue_poi_list_layout, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Each bound row takes its title and subtitle from the payload entry at its adapter position.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (payload != null) {
            if (payload!!.size > 0) {
                if (payload!![position].title != null) {
                    holder.poiListTitle.text = payload!![position].title!!
                }
                // A missing sub type counts as 0; sub types 2 and 3 hide the level name
                var subTypeId = 0
                if (payload!![position].sub_type_id != null) {
                    // For example, a sub type of 2 gives 2, which hides the subtitle, while a
                    // missing one stays 0 and shows it.
                    subTypeId = payload!![position].sub_type_id!!.toInt()
                }
                // Visibility is set in both branches because holders are reused, so a row must not
                // keep the previous row's state.
                if (subTypeId != 2 && subTypeId != 3) {
                    holder.poiListSubTitle.visibility = View.VISIBLE
                    if (payload!![position].map_level_name != null) {
                        holder.poiListSubTitle.text = payload!![position].map_level_name!!
                    }
                } else {
                    holder.poiListSubTitle.visibility = View.GONE
                }
                // With four items, only position 3 loses its divider. The divider is set both ways
                // here too, for the same reuse reason.
                if (position == payload!!.size - 1) {
                    holder.poiListDivider.visibility = View.GONE
                } else {
                    holder.poiListDivider.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        if (payload != null) {
            if (payload!!.size > 0) {
                return payload!!.size
            }
        }
        return 0
    }

    /**
     * Looks up the row's views once when the holder is made and attaches the tap handler.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var screenTextDescription: TextView? = null
        internal var poiTitleText: TextView? = null
        internal var doomProfileText: TextView? = null
        internal var poiListTitle: TextView
        internal var poiListSubTitle: TextView
        internal var poiListDivider: View

        init {
            poiListTitle = itemView.findViewById<TextView>(R.id.poi_list_title)
            poiListSubTitle = itemView.findViewById<TextView>(R.id.poi_list_sub_title)
            poiListDivider = itemView.findViewById<View>(R.id.poi_list_divider)
            // The position is read when the tap happens, so the event and URL belong to the row
            // shown at that moment. Any exception is logged and ignored; if it happens before
            // startActivity, no page opens.
            itemView.setOnClickListener { v ->
                try {
                    val logEvent = LogEvent()
                    logEvent.emp2UserId = EmkitChatMaster.getInstance(context).emp2UserId
                    logEvent.eventCategory = "Satisfi ChatBot"
                    logEvent.eventType = payload!![layoutPosition].entity_type
                    logEvent.eventValue = payload!![layoutPosition].map_level_name
                    // Screen reference and session id are sent as empty strings.
                    logEvent.screenReference = ""
                    logEvent.sessionId = ""
                    VzAnalyticsManager.logEventFwk(logEvent)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payload!![layoutPosition].self_url)))
                } catch (e: Exception) {
                    Log.d("Exception", "Exception$e")
                }
            }
        }
    }
}
