/*
 * Shows one card for each key in mpayloadKey, and each card takes its results list from mhashMap
 * under that key. On each bind the list is wrapped in a payload, meta-data and search-results
 * chain, and the first result's image_url1 and title are then read back out for the card's image
 * and caption, with empty strings used in place of nulls. Each card holds a nested vertical
 * RecyclerView whose EmkitChatMultiEventsListAdapter lists every result under the key. Tapping a
 * card opens the first result's self_url. mpayloadKey sets the card order, and mhashMap is
 * expected to hold a non-empty list for every key.
 */
package com.alnovex.chat.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.alnovex.chat.R
import com.alnovex.chat.holder.EmkitChatPayload
import com.alnovex.chat.holder.EmkitChatResponseMetaData
import com.alnovex.chat.holder.EmkitChatResults
import com.alnovex.chat.holder.EmkitChatSearchResults
import com.lanmefen.utils.network.images.ImageLoader

class EmkitChatMultiImageAdapter(internal var context: Context, internal var mpayloadKey:ArrayList<String>?, internal var mhashMap: HashMap<String, ArrayList<EmkitChatResults>?>) : RecyclerView.Adapter<EmkitChatMultiImageAdapter.MyViewHolder>() {
    internal var payload: ArrayList<EmkitChatResults>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmkitChatMultiImageAdapter.MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.emkit_chat_venue_multi_image_layout, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmkitChatMultiImageAdapter.MyViewHolder, position: Int) {

                // This guards against a null key list; getItemCount already reports zero cards in
                // that case.
                if(mpayloadKey!=null){
                    // Each of these lists gets exactly one string per bind: the first result's
                    // image URL or title, or an empty string when that field is null.
                    var emkitChatResponseMetaDataArrayList: ArrayList<String> = ArrayList<String>()
                    var emkitChatResultsArrayList: ArrayList<String> = ArrayList<String>()

                    // Wrap the results for this key into a payload
                    val emkitChatPayload = EmkitChatPayload()
                    val response_meta_data = EmkitChatResponseMetaData()
                    val search_results = EmkitChatSearchResults()
                    // The list looked up for this position's key is reused below, for the image,
                    // the caption and the nested adapter.
                    search_results.setResults(mhashMap!!.get(mpayloadKey!!.get(position)))
                    response_meta_data.setSearch_results(search_results)

                    emkitChatPayload.setResponse_meta_data(response_meta_data)


                            // This reads back through the chain just built. The results must be
                            // non-null and non-empty, and only index 0 is used, so the card shows
                            // its first result's image and title.
                            if (emkitChatPayload.response_meta_data!!.search_results!!.results!!.get(0).image_url1 != null) {
                                emkitChatPayload.response_meta_data!!.search_results!!.results!!.get(0).image_url1?.let { emkitChatResponseMetaDataArrayList.add(it) }
                            } else
                                emkitChatResponseMetaDataArrayList.add("")

                            if (emkitChatPayload.response_meta_data!!.search_results!!.results!!.get(0).title != null){
                                emkitChatPayload.response_meta_data!!.search_results!!.results!!.get(0).title?.let { emkitChatResultsArrayList.add(it) }
                            }
                            else
                                emkitChatResultsArrayList.add("")



                        if (emkitChatResultsArrayList.size>0){
                            holder.multiImageCalendarIconText.text = emkitChatResultsArrayList.get(0)
                        }



                        // One entry was always added above, so this passes on every bind that gets
                        // this far; a null image_url1 reaches ImageLoader as an empty string.
                        if (emkitChatResponseMetaDataArrayList.size>0)
                            ImageLoader
                                    .load(emkitChatResponseMetaDataArrayList[0])
                                    .into(holder.multiEventImageView)


                        // Creating a Linear Layout Manager
                        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                        // Setting the layout Manager
                        holder.horizontalRecyclerTextList.layoutManager = linearLayoutManager

                        var temp : Any

                        temp = mpayloadKey!!.get(position)

                        val data = Gson().toJson(mhashMap!!.get(mpayloadKey!!.get(position)))

                        // Nested list of the events for this key
                        val adapter = EmkitChatMultiEventsListAdapter(context, mhashMap!!.get(mpayloadKey!!.get(position))
                        )


                        holder.horizontalRecyclerTextList.adapter = adapter

                }

    }

    override fun getItemCount(): Int {
        // A null key list and an empty one both give zero cards.
        return if (mpayloadKey != null && mpayloadKey!!.size > 0)
            mpayloadKey!!.size
        else
            0
    }



    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var multiEventImageView: ImageView
        internal var multiImageCalendarIconText: TextView
        internal var horizontalRecyclerTextList: RecyclerView
        init {
            multiEventImageView = itemView.findViewById<View>(R.id.multi_event_image_view) as ImageView
            multiImageCalendarIconText = itemView.findViewById<View>(R.id.multi_image_calendar_icon_text) as TextView
            // horizontalRecyclerTextList is given a vertical LinearLayoutManager in
            // onBindViewHolder.
            horizontalRecyclerTextList = itemView.findViewById<View>(R.id.horizontal_recycler_text_list) as RecyclerView

            itemView.setOnClickListener {
                try {
                    // The key is found from layoutPosition at tap time, then the first result's
                    // self_url is opened. A missing key, an empty list or a bad URL throws, and
                    // the catch below only logs it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mhashMap[mpayloadKey!![layoutPosition]]!![0].self_url)))
                } catch (e: Exception) {
                    Log.d("Exception", "Exception" + e)
                }
            }
        }
    }
}
