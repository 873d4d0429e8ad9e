/*
 * Renders a chat conversation in a RecyclerView and picks one of eleven layouts for each message
 * from the integer type of its EmkitChatModel. getItemViewType passes types 0 to 10 through
 * unchanged, and onCreateViewHolder inflates the layout for that type and records it in
 * viewTypeHold. MyViewHolder's init reads viewTypeHold to look up only that layout's views, so
 * each holder must be built right after the field is set. onBindViewHolder then fills those views
 * from the item's text or chatPayload, or from the adapter-wide payload for type 4. It also nests
 * further adapters for event grids, POI lists and image lists.
 */
package com.alnovex.chat.adapters

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alnovex.chat.R
import com.alnovex.chat.holder.EmkitChatModel
import com.alnovex.chat.holder.EmkitChatPayload
import com.alnovex.chat.holder.EmkitChatResults
import com.lanmefen.utils.network.images.ImageLoader

import java.util.ArrayList
import java.util.HashMap

class EmkitChatMultiViewTypeAdapter : RecyclerView.Adapter<EmkitChatMultiViewTypeAdapter.MyViewHolder> {



    /**
     * Results grouped by key, set together with payloadKey through setHashMapData.
     */
    internal var hashMap: HashMap<String, ArrayList<EmkitChatResults>>? = null
    internal var payloadKey: ArrayList<String>? = null
    /**
     * Last view type passed to onCreateViewHolder. MyViewHolder's init branches on it, so it only
     * matters between that assignment and the holder's construction.
     */
    internal var viewTypeHold = 0
    internal var flag=false
    private var dataSet: ArrayList<EmkitChatModel>? = null
    internal var context: Context? = null
    /**
     * Item count captured at construction. It does not follow later changes to dataSet.
     */
    internal var total_types = 0
    /**
     * Adapter-wide payload that fills type 4 rows and is handed to the image list adapter created
     * in type 4 holders. It may be null.
     */
    internal var payload: EmkitChatPayload?= null


    /**
     * Replaces the shared payload without notifying the RecyclerView, so rows already bound keep
     * their old content until they are rebound.
     */
    fun setPayloadData(chatpayload: EmkitChatPayload)
    {
        payload=chatpayload
    }
    /**
     * Stores both references as given, with no change notification.
     */
    fun setHashMapData(mpayloadKey: ArrayList<String>, mhashMap: HashMap<String, ArrayList<EmkitChatResults>>) {
        hashMap=mhashMap
        payloadKey=mpayloadKey

    }
    /**
     * Keeps the list reference itself, so later changes to data show up through getItemCount,
     * while total_types keeps the size at this moment.
     */
    constructor(data: ArrayList<EmkitChatModel>, context: Context, chatpayload: EmkitChatPayload?) : super() {
        dataSet = data
        this.context = context
        total_types = dataSet!!.size
        payload = chatpayload
    }
    /**
     * Sets only flag, and dataSet, context and payload stay null. The !! unwrap requires a
     * non-null flag.
     */
    constructor(flag:Boolean?) : super()
    {
        this.flag=flag!!
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view: View? = null
        // Stored before MyViewHolder is constructed below, because its init reads this field to
        // decide which child views to look up.
        viewTypeHold=viewType
        // Types 1 and 3 share the server bubble layout, and types 5 and 9 share the text layout.
        // The holder init and the bind step tell them apart.
        when (viewType) {
            0 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_bubble_user_layout, parent, false)
            }
            1 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_bubbleserverlayout, parent, false)
            }
            2 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_bubble_server_text, parent, false)
            }
            3 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_bubbleserverlayout, parent, false)
            }
            4 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_image_layout, parent, false)
            }
            5 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_text_layout, parent, false)
            }
            6 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_multi_list_layout, parent, false)
            }
            7 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_poi_layout, parent, false)
            }
            8 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_profile_layout, parent, false)
            }
            9 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_venue_text_layout, parent, false)
            }
            10 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.emkit_chat_placeholder_item_server, parent, false)
            }
        }


        return MyViewHolder(view!!)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        val listPosition = dataSet?.get(position)


        // Each branch uses only the views the holder init looked up for the same type. The types
        // match because getItemViewType returns the item's type unchanged.
        if(listPosition!=null) {
            when (listPosition.type) {
                0 -> {

                    holder.dateTime!!.setText(listPosition.text)

                }

                1 -> {

                    holder.serverDateTime!!.setText(listPosition.text)

                }

                2 -> {


                    holder.username!!.setText(listPosition.text)

                }

                3 -> {


                    holder.serverDateTime!!.setText(listPosition.text)

                }

                4 -> {

                    // Type 4 reads the adapter-wide payload, not the item's own chatPayload, so
                    // every type 4 row shows the same heading and image.
                    if (payload != null ) {
                        if (payload!!.response_meta_data!!.response_heading_template != null) {
                            holder.calendarIconName!!.setText(payload!!.response_meta_data!!.response_heading_template)
                        }

                        // Only the first search result's image_url1 is shown. The isNotEmpty check
                        // keeps get(0) from running on an empty list.
                        if (payload!!.response_meta_data!!.search_results!!.results!!.isNotEmpty() && payload!!.response_meta_data!!.search_results!!.results!!.get(0).image_url1 != null) {
                            holder.eventImageView?.let {
                                ImageLoader.load(payload!!.response_meta_data!!.search_results!!.results!!.get(0).image_url1).into(it)
                            }
                        }

                    }


                }

                5 -> {
                    // The message is parsed as HTML in linkifyHtml. That pass turns anchor tags
                    // and bare web URLs into links.
                    if(listPosition.chatPayload!=null && listPosition.chatPayload?.messages!!.get(0).msg_content!=null) {
                        val text = listPosition.chatPayload?.messages!!.get(0).msg_content!!
                        holder.screenTextDescription!!.setText(linkifyHtml(text, Linkify.WEB_URLS))
                        // LinkMovementMethod makes the URLSpans respond to taps. Without it the
                        // links render but do nothing.
                        holder.screenTextDescription!!.setMovementMethod(LinkMovementMethod.getInstance())
                    }



                }

                6 -> {

                    if (listPosition.chatPayload != null) {

                        // Horizontal list whose height is set explicitly below instead of wrapping
                        // its content.
                        val horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        val recyclerview = holder.eventRecyclerView
                        recyclerview?.setLayoutManager(horizontalLayoutManager)
                        var chatPayload: String? = null
                        var payloadKey: String? = null
                        chatPayload = Gson().toJson(listPosition.chatPayload?.eventHashMap)
                        payloadKey = Gson().toJson(listPosition.chatPayload?.eventPayloadKey)

                        // maxvalue becomes the length of the longest result list across all keys,
                        // which sets how many 70dp rows the grid must fit.
                        var maxvalue = -1

                        for (i in 0 until listPosition.chatPayload?.eventPayloadKey!!.size) {
                            val size = listPosition.chatPayload?.eventHashMap!!.get(listPosition.chatPayload?.eventPayloadKey!!.get(i))!!.size
                            if (maxvalue < size)
                                maxvalue = size


                        }

                        // At density 2.0, lists of sizes 2 and 3 give maxvalue 3, so bottomheight
                        // is 3 * 140 = 420 px and height is 640 + 420 = 1060 px. With no keys,
                        // maxvalue stays -1 and height is 320dp minus one 70dp row.
                        val bottomheight: Int = (maxvalue) * dpToPx(70)
                        val height: Int = dpToPx(320) + bottomheight
                        // Width wraps content, and only the height is computed.
                        val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                height);
                        holder.eventRecyclerView!!.layoutParams = param

                        var adapter: EmkitChatMultiImageAdapter? = null
                        val currentContext = context
                        if (currentContext != null) {
                            // A new EmkitChatMultiImageAdapter is built on every bind, so a
                            // recycled holder always shows the current item's keys and map.
                            adapter = EmkitChatMultiImageAdapter(currentContext, listPosition.chatPayload?.eventPayloadKey, listPosition.chatPayload?.eventHashMap!!)
                        }
                        // With a null context the adapter stays null and the list is left empty.
                        recyclerview!!.adapter = adapter
                    }

                }

                7 -> {

                    if (listPosition.chatPayload != null) {
                        // The heading fills poiTitleText only when response_heading_template is
                        // non-null. The icon is chosen from the first result's sub_type_id.
                        if (listPosition.chatPayload?.response_meta_data!!.response_heading_template != null) {

                            holder.poiTitleText!!.setText(listPosition.chatPayload?.response_meta_data!!.response_heading_template)
                            if (listPosition.chatPayload != null) {

                                if (listPosition.chatPayload?.response_meta_data!!.search_results!!.results!!.size > 0) {

                                    // sub_type_id is compared ignoring case. "2" gives the
                                    // restaurant icon, "3" the neighborhood icon, and any other
                                    // value the generic POI icon, so sub_type_id "3" shows
                                    // emkit_chat_neighborhood.
                                    if ("2".equals(listPosition.chatPayload?.response_meta_data!!.search_results!!.results!!.get(0).sub_type_id!!, true)) {
                                        if (holder.poiTitleText != null)
                                            holder.poiTitleText!!.setText(listPosition.chatPayload?.response_meta_data!!.response_heading_template)

                                        if (holder.poi_icon != null) {
                                            holder.poi_icon!!.setImageDrawable(context!!.resources.getDrawable(R.drawable.emkit_chat_restaurant))
                                        }
                                    } else if ("3".equals(listPosition.chatPayload?.response_meta_data!!.search_results!!.results!!.get(0).sub_type_id!!, true)) {
                                        if (holder.poi_icon != null) {
                                            holder.poi_icon!!.setImageDrawable(context!!.resources.getDrawable(R.drawable.emkit_chat_neighborhood))
                                        }
                                    } else {
                                        if (holder.poi_icon != null) {
                                            holder.poi_icon!!.setImageDrawable(context!!.resources.getDrawable(R.drawable.emkit_chat_poi))
                                        }

                                    }
                                }


                            }
                        }


                    }


                    // This LinearLayoutManager constructor gives vertical orientation, so POI
                    // results stack as rows.
                    val horizontalLayoutManager = LinearLayoutManager(context)
                    val recyclerview = holder.poiRecyclerView
                    recyclerview!!.setLayoutManager(horizontalLayoutManager)


                    var adapter: EmkitChatPoiListAdapter? = null
                    val currentContext = context
                    if (currentContext != null) {
                        // The POI list adapter gets this item's full results list and is rebuilt
                        // on every bind.
                        adapter = EmkitChatPoiListAdapter(currentContext, listPosition.chatPayload?.response_meta_data!!.search_results!!.results)
                    }
                    recyclerview.adapter = adapter

                }

                8 -> {

                    holder.doomProfileText!!.setText(listPosition.text)

                }

                9 -> {

                    // Type 9 shares type 5's layout but sets the item's plain text, with no HTML
                    // parsing or link handling.
                    holder.screenTextDescription!!.setText(listPosition.text)

                }

                10 -> {

                    if (context != null) {
                        // Glide plays the raw GIF in the placeholder row, using the adapter's
                        // context.
                        Glide.with(context!!).asGif().load(R.raw.load_to_pagination1)
                            .into(holder.placeholder_loading!!)

                    }


                }


            }
        }

    }

    /**
     * Holds one field for each view any type can use. init fills only those for the current type
     * and leaves the rest null. As an inner class it reads viewTypeHold, context and payload from
     * the adapter.
     */
    inner class MyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var mArrow: RelativeLayout? = null
        internal var dateTime: TextView? = null
        internal var serverDateTime: TextView? = null
        internal var username: TextView? = null
        internal var calendarIconName: TextView? = null
        internal var eventImageView: ImageView? = null
        internal var screenTextDescription: TextView? = null
        internal var eventRecyclerView: RecyclerView? = null
        internal var poiRecyclerView: RecyclerView? = null
        internal var poiTitleText: TextView? = null
        internal var doomProfileText: TextView? = null
        internal var poi_icon: ImageView? = null

        internal var placeholder_loading:ImageView?= null



        init {

            // viewTypeHold still holds the viewType of the onCreateViewHolder call building this
            // holder, because there the assignment and the constructor run back to back.
            when(viewTypeHold) {


                0 -> {

                    this.dateTime = itemView.findViewById<View>(R.id.local_date_time) as TextView

                }

                1 -> {

                    this.serverDateTime = itemView.findViewById<View>(R.id.server_date_time) as TextView

                 }

                2 -> {

                    this.username = itemView.findViewById<View>(R.id.user_name) as TextView

                }

                3 -> {

                    // Type 3 differs from type 1 only in hiding the arrow view, so the same bubble
                    // appears without it.
                    mArrow = itemView.findViewById<View>(R.id.arrow) as RelativeLayout
                    mArrow!!.visibility=View.GONE
                    this.serverDateTime = itemView.findViewById<View>(R.id.server_date_time) as TextView

                }

                4 -> {

                    this.calendarIconName = itemView.findViewById<View>(R.id.calendar_icon_name) as TextView
                    this.eventImageView = itemView.findViewById<View>(R.id.event_image_view) as ImageView


                    // The nested image list is set up once per holder, not once per bind. It gets
                    // the payload held at this moment, so a later setPayloadData does not reach
                    // holders already created.
                    val multiTypelayoutManger = LinearLayoutManager(context)
                    val multiTyperecyclerView = itemView.findViewById<View>(R.id.image_horizontal_list_recycler) as RecyclerView
                    multiTyperecyclerView.layoutManager = multiTypelayoutManger

                    multiTyperecyclerView.adapter = if(context!=null) EmkitChatImageListAdapter(context!!,payload) else null


                }

                5 -> {

                    this.screenTextDescription = itemView.findViewById<View>(R.id.screentextdescription) as TextView

                }

                6 -> {

                    this.eventRecyclerView = itemView.findViewById<View>(R.id.horizontal_recycler) as RecyclerView


                }

                7 -> {

                    this.poiTitleText = itemView.findViewById<View>(R.id.poi_title_text) as TextView
                    this.poiRecyclerView =itemView.findViewById<View>(R.id.poi_list_recycler) as RecyclerView
                    this.poi_icon =itemView.findViewById<View>(R.id.poi_icon) as ImageView

                }

                8 -> {

                    this.doomProfileText =itemView.findViewById<View>(R.id.doom_profile_text) as TextView

                }

                9 -> {

                    this.screenTextDescription = itemView.findViewById<View>(R.id.screentextdescription) as TextView

                }

                10 -> {

                    this.placeholder_loading = itemView.findViewById<View>(R.id.placeholder_loading) as ImageView

                }


            }

        }
    }

    /**
     * Types 0 to 10 map to themselves. Any other type, or a null item, returns -1.
     */
    override fun getItemViewType(position: Int): Int {


        val listPosition = dataSet?.get(position)
        val types = listPosition?.type

        when (types) {
            0 -> {
                return 0
            }
            1 -> {
                return 1
            }
            2 -> {
                return 2
            }
            3 -> {
                return 3
            }
            4 -> {
                return 4

            }
            5 -> {
                return 5

            }
            6 -> {
                return 6

            }
            7 -> {
                return 7

            }
            8 -> {
                return 8

            }
            9 -> {
                return 9

            }
            10 -> {
                return 10

            }

            else -> return -1
        }
    }


    override fun getItemCount(): Int {

        // Reads the live list size, unlike total_types.
        return dataSet!!.size
    }

    /**
     * Html.fromHtml turns anchor tags into URLSpans. Linkify.addLinks drops any URLSpans already
     * on the spannable before adding its own, so the loop puts the HTML anchors back at their
     * original ranges. For example, an anchor around "site" followed by a bare web URL keeps its
     * link on "site" and gains a link on the URL.
     */
    fun linkifyHtml(html: String, linkifyMask: Int): Spannable {
        val text = Html.fromHtml(html) as Spanned
        val urls = text.getSpans(0, text.length, URLSpan::class.java)
        // SpannableString copies the spans of text into a Spannable that Linkify can change, while
        // text still holds the anchor positions the loop reads.
        val spannable: Spannable = SpannableString(text)
        Linkify.addLinks(spannable, linkifyMask)
        for (span in urls) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            spannable.setSpan(span, start, end, 0)

        }
        return spannable
    }


    /**
     * Multiplies dp by the screen density and rounds to the nearest pixel, so at density 2.625,
     * 70dp gives 183.75, rounded to 184. It needs a non-null context.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = context!!.resources.displayMetrics
        return Math.round(dp * (displayMetrics.density))
    }

}
