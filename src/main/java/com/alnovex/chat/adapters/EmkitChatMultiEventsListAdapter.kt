/*
 * Shows a vertical list of event rows, each with a venue name and a formatted start date, and
 * hides the separator under the last row. Tapping a row sends an analytics event built from that
 * row's entity_type and venue_name, then opens the row's self_url with an ACTION_VIEW intent.
 * Binding and click handling both read emkitChatResults directly by position, and a null list
 * gives zero rows.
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
import com.alnovex.chat.utils.EmkitChatUtility
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent

class EmkitChatMultiEventsListAdapter(internal var context: Context, internal var emkitChatResults: ArrayList<EmkitChatResults>?) : RecyclerView.Adapter<EmkitChatMultiEventsListAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmkitChatMultiEventsListAdapter.MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.emkit_chat_venue_multi_image_list_layout, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmkitChatMultiEventsListAdapter.MyViewHolder, position: Int) {
        if (emkitChatResults!!.get(position).venue_name!=null){
            holder.multiImageListLabel.setText(emkitChatResults!!.get(position).venue_name)
        }
          // Only the first entry of dates is shown, so dates must be non-null and hold at least
          // one element, or this bind throws.
          if ( emkitChatResults!!.get(position).dates!!.get(0).start!=null){
            holder.multiImageListDateTime.setText(EmkitChatUtility.getDateTimewithFullMonthname(emkitChatResults!!.get(position).dates!!.get(0).start))
        }
        // Hide the separator below the last row
        if (position == emkitChatResults!!.size - 1) {
            holder.viewLine.visibility = View.GONE
        } else {
            // This is set explicitly because holders are recycled: a holder that last showed the
            // final row would otherwise keep its separator hidden.
            holder.viewLine.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return if (emkitChatResults != null) emkitChatResults!!.size else 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        internal var multiImageListLabel: TextView
        internal var multiImageListDateTime: TextView
        internal var viewLine: View

        init {
            multiImageListLabel = itemView.findViewById<View>(R.id.multi_image_list_label) as TextView
            multiImageListDateTime = itemView.findViewById<View>(R.id.multi_image_list_date_time) as TextView
            viewLine = itemView.findViewById<View>(R.id.view_line) as View

            // Log the tap to analytics, then open the item's link
            itemView.setOnClickListener {
                try {
                    val event = LogEvent()
                    event.setEmp2UserId(EmkitChatMaster.getInstance(context).emp2UserId)
                    event.setEventCategory("Satisfi ChatBot")
                    // layoutPosition is read when the tap happens, so the event and the link come
                    // from the row the holder shows at that moment.
                    event.setEventType(emkitChatResults!![layoutPosition].entity_type)
                    event.setEventValue(emkitChatResults!![layoutPosition].venue_name)
                    event.setScreenReference("")
                    event.setSessionId("")
                    // The analytics call comes before startActivity, so the tap is logged even if
                    // the launch then fails.
                    VzAnalyticsManager.logEventFwk(event)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(emkitChatResults!![layoutPosition].self_url)))
                } catch (e: Exception) {
                    Log.d("Exception", "Exception" + e)
                }
            }
        }
    }
}
