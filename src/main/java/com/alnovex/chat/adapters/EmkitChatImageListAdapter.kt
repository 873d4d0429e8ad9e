/*
 * Lists venue search results from a chat payload in a RecyclerView. Each row shows the venue name
 * and the formatted end of the result's first date. The divider is hidden only on the last row.
 * Tapping a row opens that result's self_url with an ACTION_VIEW intent. Item count, binding and
 * clicks all read the same results list on payload.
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

import com.alnovex.chat.R
import com.alnovex.chat.holder.EmkitChatPayload
import com.alnovex.chat.utils.EmkitChatUtility

class EmkitChatImageListAdapter(internal var context: Context, internal var payload: EmkitChatPayload?) :
    RecyclerView.Adapter<EmkitChatImageListAdapter.MyViewHolder>(), View.OnClickListener {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.emkit_chat_venue_image_list_layout, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (payload != null) {

            // A non-null payload must carry a non-null results list, or the !! throws here.
            if (payload!!.response_meta_data?.search_results?.results!!.size > 0) {

                if (payload!!.response_meta_data?.search_results?.results!![position].venue_name != null) {
                    holder.imageListTitle.text =
                        payload!!.response_meta_data?.search_results?.results!![position].venue_name
                }
                // Only the first entry of dates is read. A result with a null dates list or an
                // empty one throws here.
                if (payload!!.response_meta_data?.search_results?.results!![position].dates!![0].end != null) {

                    val getDateTime =
                        EmkitChatUtility.getDateTimewithFullMonthname(payload!!.response_meta_data?.search_results?.results!![position].dates!![0].end)
                    holder.imageListDateTime.text = getDateTime

                }
            }

            // With 3 results, position 2 hides the divider and positions 0 and 1 show it. With an
            // empty list, the target is -1, so every row keeps its divider.
            if (position == payload!!.response_meta_data?.search_results?.results!!.size - 1) {
                holder.imageListDivider.visibility = View.GONE
            } else {
                holder.imageListDivider.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        // A null payload or empty results still gives 2 rows. Those rows keep the layout's default
        // text, because binding sets nothing when there are no results.
        return if (payload != null && payload!!.response_meta_data?.search_results?.results!!.size > 0) {
            payload!!.response_meta_data?.search_results?.results!!.size
        } else
            2
    }

    override fun onClick(view: View) {


    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var imageListTitle: TextView = itemView.findViewById(R.id.image_list_title)
        internal var imageListDateTime: TextView = itemView.findViewById(R.id.image_list_date_time)
        internal var imageListDivider: View = itemView.findViewById<View>(R.id.image_list_divider) as View


        init {
            // layoutPosition is read when the tap happens, so the URL matches the row currently
            // shown at that spot.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val builder = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(payload!!.response_meta_data?.search_results?.results!![layoutPosition].self_url)
                        )
                        context.startActivity(builder)

                    } catch (e: Exception) {
                        Log.d("Exception", "Exception$e")
                    }

                }
            })
        }
    }
}
