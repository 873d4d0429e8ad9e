/*
 * Runs a chat screen backed by a flat list of row models, a multi-view-type adapter and a local
 * database of past question and answer pairs. On every resume the list is cleared and a background
 * task prunes old rows. Then, on the main thread, each stored row is turned back into timestamp
 * and question rows, and its saved JSON payload is dispatched again; an empty store shows a
 * welcome block instead. Sending text appends the question rows and a type-10 placeholder, calls
 * the chat API, and on a response stores the pair and lets checkPayloadAndHandleResponse pick
 * event, point-of-interest or plain-text rows. The shared list, payload and adapter fields are
 * reused by all these paths, so each one either notifies the existing adapter or creates it once.
 */
package com.alnovex.chat.fragment

import android.app.ProgressDialog
import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.alnovex.chat.EmkitChatMaster
import com.alnovex.chat.R
import com.alnovex.chat.adapters.EmkitChatMultiViewTypeAdapter
import com.alnovex.chat.holder.EmkitChatBotMain
import com.alnovex.chat.holder.EmkitChatModel
import com.alnovex.chat.holder.EmkitChatPayload
import com.alnovex.chat.holder.EmkitChatResponse
import com.alnovex.chat.holder.EmkitChatResponseMetaData
import com.alnovex.chat.holder.EmkitChatResults
import com.alnovex.chat.holder.EmkitChatSearchResults
import com.alnovex.chat.notifier.EmkitChatDbHandlingNotifier
import com.alnovex.chat.notifier.EmkitChatResponseNotifier
import com.alnovex.chat.utils.EmkitChatAPIService
import com.alnovex.chat.utils.EmkitChatDBHelper
import com.alnovex.chat.utils.EmkitChatUtility
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent

/**
 * A simple [Fragment] subclass.
 */
class EmkitChatFragment : Fragment() {

    /**
     * Cursor over all stored rows, read only in onPostExecute. Columns 1 to 3 become timestamp,
     * question and response-timestamp rows, and column 4 is parsed as payload JSON.
     */
    var res: Cursor? = null
    var db_progress: ProgressBar? = null
    /**
     * userQuestion and userTime are set by localData just before a request. fetchSatisfiResponse
     * copies them when it starts, so the stored row matches the question that was sent.
     */
    var userQuestion: String? = null
    var userTime: String? = null
    var serverResponse: String? = null
    var serverTime: String? = null
    var chatDB: EmkitChatDBHelper? = null
    /**
     * Latest payload, either parsed from the database or taken from the API. The handle* methods
     * read this field rather than an argument, so it must be assigned before
     * checkPayloadAndHandleResponse is called.
     */
    var payload: EmkitChatPayload? = null
    var recyclerView: RecyclerView? = null
    var recycleAdapter: EmkitChatMultiViewTypeAdapter? = null
    var chatingText: EditText? = null
    var entertextImage: ImageView? = null
    /**
     * The one row list handed to every adapter this fragment creates. The third EmkitChatModel
     * argument is the row type, which removeGif filters on.
     */
    var list = ArrayList<EmkitChatModel>()
    /**
     * Refreshed on each text change and on send. Used as the API query and as the analytics label
     * for text replies.
     */
    var enteredInputText: String? = null
    var gifFlag = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.emkit_chat_venue_fragment_chat, container, false)

        // Requires the fragment to be attached to an activity, which holds while onCreateView
        // runs.
        chatDB = EmkitChatDBHelper(activity!!)

        chatingText = view.findViewById(R.id.chating_text) as EditText
        entertextImage = view.findViewById(R.id.entertext_img) as ImageView

        // The send icon starts dimmed because the field starts empty; onTextChanged keeps it in
        // step with the text afterwards.
        entertextImage!!.alpha = 0.3f

        recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView
        db_progress = view.findViewById(R.id.db_progress) as ProgressBar

        chatingText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                Log.d("", "afterTextChanged is calling")
            }

            override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
            ) {
                // Runs before each edit. When the field is cleared after a send, the text read
                // here is still the message that was just sent.
                enteredInputText = chatingText!!.text.toString()
                Log.d("", "beforeTextChanged is calling")
            }

            override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
            ) {

                Log.d("", "onTextChanged is calling")

                // The send button is only fully visible while there is non-blank text
                if (s.toString().trim { it <= ' ' }.length > 0) {
                    entertextImage!!.alpha = 1f
                } else {
                    entertextImage!!.alpha = 0.3f
                }
            }
        })


        // Sends only non-empty text. Whitespace-only text passes here, because unlike
        // onTextChanged this check does not trim. localData runs first so the question and
        // placeholder rows show before the request goes out, and the field is cleared last so
        // fetchSatisfiResponse has already read enteredInputText.
        entertextImage!!.setOnClickListener {
            enteredInputText = chatingText!!.text.toString()
            if (enteredInputText != null && enteredInputText!!.isNotEmpty() && enteredInputText!!.length > 0) {
                localData()
                // Any exception while hiding the keyboard is swallowed, so the request is still
                // made.
                try {
                    val imm: InputMethodManager? =
                            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm!!.hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, 0)
                } catch (e: Exception) {
                }
                fetchSatisfiResponse()
                chatingText!!.setText("")
                gifFlag = false
            }
        }


        return view
    }

    /**
     * Dropping the list and the adapter reference makes the AsyncTask rebuild the whole
     * conversation from the database each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        list!!.clear()
        recycleAdapter = null

        AsyncTaskRunner().execute()
    }

    /**
     * The background step only prunes the database. All list building happens in onPostExecute on
     * the main thread, and the dialog shown in onPreExecute is dismissed there.
     */
    inner class AsyncTaskRunner : AsyncTask<String, String, String>() {

        private var progressDialog: ProgressDialog? = null


        /**
         * The notifier callbacks are empty, so the pruning result does not affect what is shown.
         * The returned string is always empty.
         */
        override fun doInBackground(vararg printProgress: String): String {

            removeOlderDataFromDB(object : EmkitChatDbHandlingNotifier {
                override fun onSuccess() {
                }

                override fun onFailure() {
                }
            })
            return ""
        }

        override fun onPostExecute(result: String) {

            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }

            res = if (chatDB != null) {
                chatDB!!.allData
            } else {
                null
            }

            if (chatDB != null) {

                list.clear()
                recycleAdapter = null
                // An empty store gets the welcome block; the loop below then adds nothing.
                if (res!!.count == 0) {
                    beforeInit()
                }


                // Each stored row yields a type-0 question timestamp, a type-2 question and a
                // type-1 response timestamp, followed by whatever rows its payload produces.
                while (res!!.moveToNext()) {


                    list!!.add(EmkitChatModel(0, res?.getString(1), 1))
                    list.add(EmkitChatModel(2, res?.getString(2), 2))
                    list.add(EmkitChatModel(1, res?.getString(3), 0))
                    var serverResponse = res?.getString(4)


                    if (serverResponse != null) {
                        // The stored text was written with gson.toJson in fetchSatisfiResponse, so
                        // it parses back into the same payload shape. It is put into the shared
                        // field because the handlers read from there.
                        var gson = Gson()
                        payload = gson.fromJson(
                                serverResponse,
                                EmkitChatPayload::class.java)
                        checkPayloadAndHandleResponse(payload)
                    }

                }
                res!!.close()
            } else {
                // With no database helper, only the welcome block is shown.
                if (recycleAdapter == null) {
                    beforeInit()
                }
            }

        }

        override fun onPreExecute() {

            //============  Progress bar start =========//

            progressDialog =
                    ProgressDialog.show(context, "", "Loading...")

            //============  Progress bar end =========//

        }
    }


    /**
     * Snapshots the asked time and question so the stored row belongs to this request. On success
     * with a payload, it removes the placeholder, stores the serialized payload, appends a type-1
     * timestamp and dispatches. A null payload or a failure only leaves the placeholder showing,
     * and a failure is logged.
     */
    private fun fetchSatisfiResponse() {

        if (activity != null) {
            val satisfiAPiService = EmkitChatAPIService.getInstance(activity!!)
            if (satisfiAPiService != null) {
                val askedTime = userTime
                val askedQuestion = userQuestion
                satisfiAPiService.getChatResponse(
                        enteredInputText ?: "",
                        object : EmkitChatResponseNotifier {
                            override fun onResponseSuccess(res: EmkitChatResponse) {

                                if(res.payload != null) {

                                    removeGif()

                                    payload = res.payload
                                    serverTime = EmkitChatUtility.getDeviceDateTime()
                                    var gson = Gson()
                                    serverResponse = gson.toJson(payload)
                                    // Both values were set by localData just before this request
                                    // on the send path, which the non-null assertions depend on.
                                    chatDB?.insertData(askedTime!!, askedQuestion!!, serverTime!!, serverResponse!!)


                                    // This row gets a fresh device time, not serverTime, although
                                    // the two are taken moments apart.
                                    list!!.add(EmkitChatModel(1, EmkitChatUtility.getDeviceDateTime(), 0))
                                    checkPayloadAndHandleResponse(payload)

                                }

                            }

                            override fun onResponseFailure() {

                                Log.d("", "EmkitChatResponse is failed")
                            }

                        })
            }
        }

    }


    /**
     * The payload must have response_meta_data. Non-empty search results are routed only by the
     * first result's entity_type, compared case-insensitively; entity types [Event, poi] go to
     * handleEventResponse, and any other first type adds nothing. Otherwise the first message must
     * exist, and a TEXT msg_type gives a text reply.
     */
    fun checkPayloadAndHandleResponse(chatPayload: EmkitChatPayload?) {

        if (chatPayload!!.response_meta_data!!.search_results != null &&
                chatPayload.response_meta_data!!.search_results!!.results != null &&
                chatPayload.response_meta_data!!.search_results!!.results!!.size > 0) {

            if (chatPayload.response_meta_data!!.search_results!!.results!![0].entity_type.equals(
                            "poi",
                            true)) {

                handlePoiResponse()

            } else if (chatPayload.response_meta_data!!.search_results!!.results!![0].entity_type.equals(
                            "event",
                            true)) {

                handleEventResponse()

            }

        } else if (chatPayload!!.messages!![0].msg_type != null && chatPayload.messages!![0].msg_type.equals(
                        "TEXT",
                        true)) {

            handleNormalTextResponse()

        }

    }


    /**
     * Appends the welcome block, a type-3 timestamp then the type-9 welcome text, and shows it
     * through a new layout manager. It reuses the adapter if one exists and creates it otherwise.
     */
    fun beforeInit() {
        if (activity != null) {
            // The welcome block is a type-3 timestamp followed by the type-9 (plain text) welcome message.
            list!!.add(EmkitChatModel(3, EmkitChatUtility.getDeviceDateTime(), 3))
            list.add(
                    EmkitChatModel(
                            9,
                            activity!!.getString(R.string.emkit_chat_welcome_chat_message),
                            9
                    )
            )

            val layoutManager = LinearLayoutManager(activity!!.applicationContext)
            recyclerView!!.layoutManager = layoutManager

            if (recycleAdapter != null) {
                recycleAdapter!!.notifyDataSetChanged()
            } else {

                recycleAdapter = EmkitChatMultiViewTypeAdapter(
                        list,
                        activity!!,
                        payload
                )
                recyclerView!!.adapter = recycleAdapter
            }

            if (recycleAdapter != null) {
                // With only the two welcome rows the count is 2, so no scroll happens. A third row
                // makes the view jump to the last index.
                if (recyclerView!!.adapter!!.itemCount > 2) {
                    layoutManager!!.scrollToPosition(list.size - 1)

                }
            }
        }
    }


    /**
     * Clears any leftover placeholder, stamps userTime, and appends a type-0 time, the type-2
     * question and a type-10 placeholder with no value. removeGif later deletes that placeholder.
     */
    fun localData() {

        removeGif()

        userTime = EmkitChatUtility.getDeviceDateTime()

        userQuestion = enteredInputText
        if (userQuestion != null && userQuestion!!.length > 0 && userQuestion!!.isNotEmpty()) {
            list!!.add(EmkitChatModel(0, userTime, 1))
            list.add(EmkitChatModel(2, userQuestion, 2))
            list.add(EmkitChatModel(10, null, 10))
        }

        // A new layout manager replaces the old one on each call, and the scroll below uses this
        // new instance.
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)
        recyclerView!!.layoutManager = layoutManager

        if (recycleAdapter != null) {
            recycleAdapter!!.notifyDataSetChanged()
        } else {

            recycleAdapter = EmkitChatMultiViewTypeAdapter(
                    list,
                    activity!!,
                    payload
            )
            recyclerView!!.adapter = recycleAdapter
        }

        if (recycleAdapter != null) {
            if (recyclerView!!.adapter!!.itemCount > 2) {
                layoutManager!!.scrollToPosition(list.size - 1)

            }
        }


    }

    /**
     * A text reply becomes one type-5 row that carries the whole payload. The question is logged
     * before the adapter is refreshed.
     */
    fun handleNormalTextResponse() {
        list!!.add(EmkitChatModel(5, null, 5, payload = payload))
        if (enteredInputText != null) {
            logFwkEvents(
                    context,
                    "Text",
                    "Satisfi ChatBot",
                    enteredInputText!!
            )
        }
        callingAdapter()
    }

    /**
     * Groups event results by title into a map. eventPayloadKey keeps the order in which titles
     * first appear; titles A, B, A give keys [A, B], with A mapped to results 0 and 2 and B to
     * result 1. A null title is grouped under an empty key. One type-6 row then carries a new
     * payload holding the templates, the full result list, the map and the keys.
     */
    fun handleEventResponse() {

        if (activity != null && context != null) {

            val layoutManager = LinearLayoutManager(activity?.applicationContext)
            recyclerView?.layoutManager = layoutManager

            val gson = Gson()
            gson.toJson(payload)
            if (payload != null && payload?.response_meta_data != null && payload!!.response_meta_data!!.search_results != null && payload!!.response_meta_data!!.search_results!!.results != null && !payload!!.response_meta_data!!.search_results!!.results!!.isEmpty()) {


                // Group the events by title, keeping the order in which titles first appear
                var eventHashMap =
                        HashMap<String, ArrayList<EmkitChatResults>>()
                var eventPayloadKey = ArrayList<String>()
                val eventData =
                        payload?.response_meta_data?.search_results?.results ?: ArrayList()

                eventData.forEach { item ->

                    val key: String = item.title ?: ""

                    // Removing and re-putting keeps the same grouped list under the key. Ordering
                    // lives only in eventPayloadKey, since HashMap iteration order is unspecified.
                    if (eventHashMap.containsKey(key)) {

                        val temp = eventHashMap.get(key)
                        temp!!.add(item)
                        eventHashMap.remove(key)
                        eventHashMap.put(key, temp)

                    } else {
                        val temp = ArrayList<EmkitChatResults>()
                        temp.add(item)
                        eventHashMap.put(key, temp)
                        eventPayloadKey.add(key)
                    }
                }


                val eventPayload = EmkitChatPayload()
                val eventMetaData = EmkitChatResponseMetaData()
                val eventSearchResult = EmkitChatSearchResults()
                eventSearchResult.results = eventData
                eventMetaData.response_heading_template =
                        payload?.response_meta_data?.response_heading_template
                eventMetaData.response_template = payload?.response_meta_data?.response_template
                eventMetaData.response_footer_template =
                        payload?.response_meta_data?.response_footer_template
                eventMetaData.search_results = eventSearchResult
                eventPayload.response_meta_data = eventMetaData
                eventPayload.eventHashMap = eventHashMap
                eventPayload.eventPayloadKey = eventPayloadKey

                gson.toJson(eventPayload)
                list!!.add(EmkitChatModel(6, value = null, type = 6, payload = eventPayload))


                // An existing adapter gets the new keys and map directly. A new adapter instead
                // gets the original payload, and the grouping reaches it only through the type-6
                // row's payload.
                if (recycleAdapter != null) {
                    recycleAdapter!!.setHashMapData(eventPayloadKey, eventHashMap)
                    recycleAdapter!!.notifyDataSetChanged()
                } else {

                    recycleAdapter = EmkitChatMultiViewTypeAdapter(
                            list,
                            activity!!,
                            payload!!
                    )
                    recyclerView!!.adapter = recycleAdapter
                    recycleAdapter!!.setPayloadData(payload!!)
                }
                if (recycleAdapter != null) {
                    if (recyclerView!!.adapter!!.itemCount > 2) {
                        layoutManager!!.scrollToPosition(list.size - 1)

                    }
                }



                logFwkEvents(
                        context,
                        "Event",
                        "Satisfi ChatBot",
                        "Event Display"
                )


            }


        }


    }

    /**
     * Groups point-of-interest results by sub_type_id, and a null id is a valid key. It then adds
     * one type-7 row per group, each with its own payload holding the shared templates and only
     * that group's results. The payload field must hold a non-null result list here; reached from
     * checkPayloadAndHandleResponse, that list is non-empty.
     */
    fun handlePoiResponse() {

        if (activity != null && context != null) {

            val layoutManager = LinearLayoutManager(activity!!.applicationContext)
            recyclerView!!.layoutManager = layoutManager

            if (payload!!.response_meta_data!!.search_results!!.results!!.size > 0) {

                var poiHashMap =
                        HashMap<String?, ArrayList<EmkitChatResults>>()
                var poiSubTypes = ArrayList<String?>()


                for (i in payload!!.response_meta_data!!.search_results!!.results!!.indices) {

                    val key: String? = payload!!.response_meta_data!!.search_results!!.results!![i].sub_type_id

                    if (poiHashMap.containsKey(key)) {
                        val temp =
                                poiHashMap[key]
                        temp!!.add(payload?.response_meta_data?.search_results?.results!![i])
                        poiHashMap.remove(key)                  //delete old key from hashMap
                        poiHashMap[key] = temp                  //add that tem array list in hashMap
                        // Moving a repeated sub-type to the end orders the groups by last
                        // appearance. Sub-types x, y, x give [x], then [x, y], then [y, x], so y's
                        // row is added before x's.
                        poiSubTypes.remove(key) //remove that subType from list
                        poiSubTypes.add(key)                    //add that subType in list
                    } else {
                        val temp = ArrayList<EmkitChatResults>()
                        temp.add(payload?.response_meta_data?.search_results?.results!![i])
                        poiHashMap[key] = temp
                        poiSubTypes.add(key)
                    }
                }


                for (i in poiSubTypes.indices) {

                    val poiPayload = EmkitChatPayload()
                    val poiMetaData = EmkitChatResponseMetaData()
                    val poiSearchResult = EmkitChatSearchResults()
                    poiSearchResult.results = poiHashMap[poiSubTypes[i]]
                    poiMetaData.response_heading_template =
                            payload?.response_meta_data?.response_heading_template
                    poiMetaData.response_template = payload?.response_meta_data?.response_template
                    poiMetaData.response_footer_template =
                            payload?.response_meta_data?.response_footer_template
                    poiMetaData.search_results = poiSearchResult
                    poiPayload.response_meta_data = poiMetaData

                    list.add(
                            EmkitChatModel(
                                    7,
                                    value = null,
                                    type = 7,
                                    payload = poiPayload
                            )
                    )

                }


                if (recycleAdapter == null) {
                    recycleAdapter = EmkitChatMultiViewTypeAdapter(
                            list,
                            activity!!,
                            payload!!
                    )
                    recyclerView!!.adapter = recycleAdapter
                }

                // The full original payload is set on the adapter every time, including straight
                // after creating it.
                recycleAdapter?.setPayloadData(payload!!)
                recycleAdapter?.notifyDataSetChanged()

                if (recycleAdapter != null) {
                    if (recyclerView!!.adapter!!.itemCount > 2) {
                        layoutManager!!.scrollToPosition(list.size - 1)

                    }
                }

                logFwkEvents(
                        context,
                        "POI",
                        "Satisfi ChatBot",
                        "POI Display"
                )

                return
            }


        }

    }

    /**
     * Refreshes the view for text replies. An existing adapter gets the current payload before
     * being notified; otherwise one is created, which requires payload to be non-null.
     */
    fun callingAdapter() {
        if (activity != null && context != null) {

            val layoutManager = LinearLayoutManager(context)
            recyclerView?.layoutManager = layoutManager

            if (recycleAdapter != null) {
                if (payload != null && recycleAdapter != null) {
                    recycleAdapter?.setPayloadData(payload!!)
                }
                recycleAdapter?.notifyDataSetChanged()
            } else {
                recycleAdapter = EmkitChatMultiViewTypeAdapter(
                        list,
                        activity!!,
                        payload!!
                )
                recyclerView?.adapter = recycleAdapter
            }

            if (recycleAdapter != null) {
                if (recyclerView!!.adapter!!.itemCount > 2) {
                    layoutManager.scrollToPosition(list.size - 1)

                }
            }


        }
    }

    /**
     * Drops the type-10 placeholder rows before new rows are appended. Both localData and a
     * successful response call it first.
     */
    fun removeGif() {
        for (i in list.indices) {
            if (list[i].type == 10) {
                list.removeAt(i)
            }
        }
    }

    /**
     * deleted stays -1 when there is no context or config. onSuccess runs only if at least one row
     * was removed; no rows removed, or no config, gives onFailure.
     */
    fun removeOlderDataFromDB(notifier: EmkitChatDbHandlingNotifier) {

        var deleted: Int = -1

        if (context != null) {
            val configFile: EmkitChatBotMain? =
                    EmkitChatMaster.getInstance(
                            context!!
                    )
                            .configFile

            if (configFile != null) {
                // The helper receives the configured interval negated: history_interval 7 is
                // passed as -7, and a missing value as 0.
                val historyInterval = 0 - (configFile.chatbotConfig?.history_interval ?: 0)
                deleted = chatDB?.removeOlderData(historyInterval) ?: 0
            }
        }
        if (deleted > 0) {
            notifier.onSuccess()
        } else {
            notifier.onFailure()
        }
    }


    /**
     * Builds one analytics event from the category, type and label, with empty screen reference
     * and session id. The user id is added only when a context is available, and the event is then
     * handed to the analytics manager.
     */
    private fun logFwkEvents(context: Context?, eventType: String, category: String?, label: String){

        val analyticsEventLog = LogEvent()
        if(context != null) {
            analyticsEventLog.setEmp2UserId(EmkitChatMaster.getInstance(context).emp2UserId)
        }
        analyticsEventLog.setEventCategory(category)
        analyticsEventLog.setEventType(eventType)
        analyticsEventLog.setEventValue(label)
        analyticsEventLog.setScreenReference("")
        analyticsEventLog.setSessionId("")
        VzAnalyticsManager.logEventFwk(analyticsEventLog)
    }
}
