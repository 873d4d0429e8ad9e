/*
 * A map search bar that turns typing into search results. It shows them in a RecyclerView supplied
 * from outside and sends the chosen points of interest to MapsCoordinator. The view switch, filter
 * and per-item action events go to an optional OnSearchAction listener. Results can only appear
 * after setResultsView has attached the list. Text changes drive everything: a non-empty input
 * queries MapsCoordinator and shows the results, and an empty input hides them and restores the
 * switch and filter buttons.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.adapter.MapSearchResultsAdapter
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.utils.VzMapsConfig
import com.lanmefen.utils.android.AndroidUtils
import com.lanmefen.utils.views.BackPressable

import java.util.ArrayList

class VzMapSearchBar : RelativeLayout, BackPressable {

    internal lateinit var mapSearchInput: EditText
    /**
     * Stays null until setSearchBarListener is called, so every forward uses a safe call and is
     * silently dropped without a listener.
     */
    internal var searchListener: OnSearchAction? = null
    private lateinit var switchButton: ImageButton
    private lateinit var filtersButton: ImageButton
    private lateinit var backButton: ImageButton
    /**
     * Supplied later through setResultsView; while null, showing or hiding results changes only
     * the bar's own buttons.
     */
    private var searchResultsView: RecyclerView? = null
    private var resultsAdapter: MapSearchResultsAdapter? = null
    /**
     * Receives focus in hideSearchResults so the input loses it, which lets the input's focus
     * listener hide the keyboard.
     */
    private lateinit var hiddenView: View

    constructor(context: Context): super(context){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        init(context)
    }

    /**
     * Runs from every constructor after the property initializers, so searchItemsListener already
     * exists when the adapter is built here.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.map_search_bar_layout, this)
        mapSearchInput = findViewById(R.id.map_search_input)
        switchButton = findViewById(R.id.map_switch_view_button)
        switchButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                searchListener?.onViewSwitchClicked()
            }
        })
        filtersButton = findViewById(R.id.map_filter_view_button)
        filtersButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                searchListener?.onFilterClicked()
            }
        })
        backButton = findViewById(R.id.map_search_back)
        backButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Emptying the text fires afterTextChanged with length zero, which calls
                // hideSearchResults.
                mapSearchInput.setText("")
            }
        })
        hiddenView = findViewById(R.id.map_search_hidden_view)
        resultsAdapter = MapSearchResultsAdapter(ArrayList(), searchItemsListener)
        setUpInput()
    }

    override fun onBackPress(): Boolean {
        // Consumes back only while results are showing; clearing the text hides them through the
        // text watcher, and false lets the caller handle back otherwise.
        if (searchResultsView != null && searchResultsView?.visibility == View.VISIBLE) {
            mapSearchInput.setText("")
            return true
        }
        return false
    }

    /**
     * Installs a vertical list layout, a divider using the separator drawable when it resolves,
     * and the shared adapter.
     */
    fun setResultsView(searchResultsView : androidx.recyclerview.widget.RecyclerView){
        this.searchResultsView = searchResultsView
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        this.searchResultsView?.layoutManager = linearLayoutManager
        val dividerItemDecoration = androidx.recyclerview.widget.DividerItemDecoration(context, linearLayoutManager.orientation)
        context.getDrawable(R.drawable.map_line_separator_drawable)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        this.searchResultsView?.addItemDecoration(dividerItemDecoration)
        this.searchResultsView?.adapter =  resultsAdapter
    }

    fun setSearchBarListener(listener: OnSearchAction) {
        searchListener = listener
    }

    /**
     * Only updates the hint; the input text and results are untouched.
     */
    fun updateData(locationName: String?) {
        updateUi(locationName)
    }

    private fun updateUi(locationName: String?) {

        val defaultText = context.getString(R.string.map_search_plus)
        // The location name is formatted into the map_search_plus string resource.
        val hintText = String.format(defaultText, locationName)

        mapSearchInput.hint = hintText
    }

    /** The input's listeners and filter, set once. */
    private fun setUpInput() {
        // On regaining focus with text already present, results are rebuilt for that text; on
        // losing focus the keyboard is hidden.
        mapSearchInput.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, conditionFocus: Boolean) {
                if (conditionFocus) {
                    if (mapSearchInput.text.isNotEmpty()) {
                        showSearchResults(mapSearchInput.text.toString())
                    }
                }else {
                    AndroidUtils.hideSoftKeyboard(mapSearchInput)
                }
            }
        }
        // Assigning the array replaces any filters the layout set on the input.
        mapSearchInput.filters = arrayOf(SlashFilter())

        mapSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s : Editable?) {
                // A null Editable counts as length zero and hides the results; every other change
                // re-queries MapsCoordinator with the full current text.
                if ((s?.length ?: 0) > 0) {
                    showSearchResults(s.toString())
                } else {
                    hideSearchResults()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Clears the input when the touch is released over the right-hand (cancel) drawable
        mapSearchInput.setOnTouchListener(object : OnTouchListener{
            // Returning false leaves the touch to the EditText itself, so cursor placement and
            // focus still happen.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if(mapSearchInput.text.isNotEmpty()){
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 is the right-hand compound drawable; for a 600 px input with a
                        // 48 px wide icon, a release at x of 552 or more clears the text.
                        if (event.getX() >= (mapSearchInput.getWidth() - mapSearchInput.getCompoundDrawables().get(2)
                                .getBounds().width())
                        ) {
                            Runnable { mapSearchInput.setText("") }.run()
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * When on, the background colour comes from VzMapsConfig; when off, it is plain white.
     */
    fun turnFilter(on: Boolean) {
        if (on) {
            filtersButton.setImageResource(R.drawable.ic_map_filter_on)
            filtersButton.setBackgroundColor(ContextCompat.getColor(context,VzMapsConfig.getFilterOnColor(context)))
        } else {
            filtersButton.setImageResource(R.drawable.ic_map_filter_off)
            filtersButton.setBackgroundColor(Color.WHITE)
        }
    }

    fun setSwitchButtonDrawable(@DrawableRes resId: Int) {
        switchButton.setImageResource(resId)
    }

    private fun showSearchResults(searchTerm: String) {
        filtersButton.visibility = View.GONE
        switchButton.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        // Shows the cancel icon that the touch listener treats as the clear target.
        mapSearchInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_cancel_gray,0)
        val searchItems = MapsCoordinator.getSearchResultsFor(searchTerm)
        resultsAdapter?.updateData(searchTerm, searchItems)
        searchResultsView?.visibility = View.VISIBLE
    }

    internal fun hideSearchResults() {
        // The cancel icon is removed and MapsCoordinator gets an empty list only when the input is
        // empty. After a POI selection the typed text stays, and the applied results are kept.
        if (mapSearchInput.text.isEmpty()) {
            mapSearchInput.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            MapsCoordinator.applySearchResultItems(ArrayList())
        }
        searchResultsView?.visibility = View.GONE
        filtersButton.visibility = View.VISIBLE
        switchButton.visibility = View.VISIBLE
        backButton.visibility = View.GONE
        // Empties the adapter so stale rows are not shown the next time the list becomes visible.
        resultsAdapter?.updateData("", arrayListOf())
        hiddenView.requestFocus()
    }

    /**
     * Forwards row actions to searchListener, and turns one or many selections into the item list
     * applied through MapsCoordinator after the results are hidden.
     */
    private val searchItemsListener = object : MapSearchResultsAdapter.OnItemSelected {
        override fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction) {
            searchListener?.onAction(poi, mapPoiAction)
        }
        override fun onPoiSelected(poi: MapPoi) {
            this@VzMapSearchBar.hideSearchResults()
            // Wraps the single POI in a one-element list.
            val mutList = MutableList(1){poi}
            MapsCoordinator.applySearchResultItems(mutList)
        }

        override fun onMultiplePoiSelected(poiList: List<MapPoi>) {
            this@VzMapSearchBar.hideSearchResults()
            MapsCoordinator.applySearchResultItems(poiList)
        }
    }

    interface OnSearchAction {
        fun onViewSwitchClicked()
        fun onFilterClicked()
        fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction)
    }

    /**
     * Truncates each inserted chunk at its first backslash.
     */
    private class SlashFilter(): InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            for (i in start until end) {
                if (source != null) {
                    if (source[i] == '\\') {
                        // Pasting "ab\cd" keeps only "ab"; anything after the backslash in that
                        // chunk is dropped.
                        return source.subSequence(start, i)
                    }
                }
            }
            // Null tells the input to accept the chunk unchanged.
            return null
        }
    }
}
