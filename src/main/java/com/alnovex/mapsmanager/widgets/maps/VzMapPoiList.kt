/*
 * A slide-in panel listing the points of interest returned by MapsCoordinator.getFilteredPoiList,
 * with three buttons that sort them by name, category or distance from the user. updateLocations
 * reloads the list, re-applies the last chosen sort and slides the panel in if it is hidden. Every
 * sort, whether from a button or from updateLocations, reorders places in place, restyles the
 * three buttons and attaches a new adapter. That adapter receives actionListener, so
 * setMapActionListener must be called before the first sort or the lateinit access throws.
 * setUserLocation supplies the position the distance sort reads at compare time. show and hide
 * share the mAnimated flag, which drops requests made while a slide is running.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.adapter.MapPoiListAdapter
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.utils.VzMapsConfig

import java.util.ArrayList
import java.util.Comparator

class VzMapPoiList : FrameLayout {

    private var recyclerView: RecyclerView? = null
    private lateinit var actionListener: VzMapFragment.OnMapActionSelected
    /**
     * True from animation start to animation end; while set, show and hide return early.
     */
    internal var mAnimated = false
    private var placesAdapter: MapPoiListAdapter? = null
    /**
     * Read by nearMeComparator on each comparison; while it is null, the distance sort falls back
     * to name order.
     */
    internal var userLocation: Location? = null
    /**
     * Replaced by updateLocations and sorted in place by the chosen comparator before being handed
     * to the adapter.
     */
    private var places: MutableList<MapPoi> = ArrayList()
    private var sortByNameButton: Button? = null
    private var sortByCategoryButton: Button? = null
    private var sortByNearButton: Button? = null
    /**
     * -1 means no sort has been chosen yet; otherwise it holds one of the companion constants.
     */
    private var sortedBy = -1

    private val showHideAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            mAnimated = true
        }

        override fun onAnimationEnd(animation: Animation) {
            mAnimated = false
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Inflates the layout into this FrameLayout and adds dividers between rows; if the separator
     * drawable is not found, DividerItemDecoration keeps its default divider.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.map_poi_list_layout, this)
        recyclerView = findViewById(R.id.map_poi_recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(context,
            layoutManager.orientation)
        val drawable = context.getDrawable(R.drawable.map_line_separator_drawable)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        recyclerView?.addItemDecoration(dividerItemDecoration)
        // sort buttons
        sortByNameButton = findViewById(R.id.map_sort_by_name)
        sortByCategoryButton = findViewById(R.id.map_sort_by_category)
        sortByNearButton = findViewById(R.id.map_sort_by_near_me)
        sortByNameButton?.setOnClickListener { sortAndUpdateList(SORT_BY_NAME) }
        sortByCategoryButton?.setOnClickListener { sortAndUpdateList(SORT_BY_CATEGORY) }
        sortByNearButton?.setOnClickListener { sortAndUpdateList(SORT_BY_NEAR_ME) }
    }

    fun setMapActionListener(actionListener: VzMapFragment.OnMapActionSelected) {
        this.actionListener = actionListener
    }

    fun setUserLocation(location: Location?) {
        userLocation = location
    }

    /**
     * On the first call sortedBy is -1, so the list is sorted by name. After the user taps the
     * category button (1), later updates keep category order.
     */
    fun updateLocations() {
        places = MapsCoordinator.getFilteredPoiList().toMutableList()
        sortAndUpdateList(if (sortedBy < 0) SORT_BY_NAME else sortedBy)
        if (visibility != View.VISIBLE) {
            show()
        }
    }

    fun close() {
        hide()
    }

    private fun show() {
        if (mAnimated) return
        visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_out)
        animation.setAnimationListener(showHideAnimationListener)
        startAnimation(animation)
    }

    private fun hide() {
        if (mAnimated) return
        if (visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_in)
            animation.setAnimationListener(showHideAnimationListener)
            startAnimation(animation)
            visibility = View.GONE
        }
    }

    /**
     * Sorting happens before the adapter is built, so the new adapter receives the list already in
     * order.
     */
    private fun sortAndUpdateList(sortBy: Int) {
        sortAndUpdateView(sortBy)
        // A fresh adapter is attached on every call.
        placesAdapter = MapPoiListAdapter(places, actionListener)
        recyclerView?.adapter = placesAdapter
    }

    /**
     * Stores the choice before sorting so that later updateLocations calls reuse it. Any value
     * that is neither category nor near-me falls into the name branch. Each branch highlights one
     * button and clears the other two.
     */
    private fun sortAndUpdateView(sortBy: Int) {
        sortedBy = sortBy
        when(sortBy) {
            SORT_BY_CATEGORY -> {
                places.sortWith(categoryComparator)
                makeSelected(sortByNameButton, false)
                makeSelected(sortByNearButton, false)
                makeSelected(sortByCategoryButton, true)
            }
            SORT_BY_NEAR_ME -> {
                places.sortWith(nearMeComparator)
                makeSelected(sortByNameButton, false)
                makeSelected(sortByCategoryButton, false)
                makeSelected(sortByNearButton, true)
            }
            else -> {
                places.sortWith(nameComparator)
                makeSelected(sortByNearButton, false)
                makeSelected(sortByCategoryButton, false)
                makeSelected(sortByNameButton, true)
            }
        }
    }

    /**
     * Sets the on or off background, then recolours it with the colours from VzMapsConfig.
     * mutate() gives this button its own drawable state, so setColor does not change other views
     * that use the same resource.
     */
    private fun makeSelected(button: Button?, selected: Boolean) {
        if (selected) {
            button?.setBackgroundResource(R.drawable.rounded_black_border_background)
            val bgShape = button?.background as GradientDrawable
            bgShape.mutate() // <-- make the drawable mutable
            bgShape.setColor(ContextCompat.getColor(context, VzMapsConfig.getCategoriesOnBackgroundColor(context)))
            button.setTextColor(ContextCompat.getColor(context, VzMapsConfig.getCategoriesOnTextColor(context)))
        } else {
            button?.setBackgroundResource(R.drawable.rounded_border_background)
            val bgShape = button?.background as GradientDrawable
            bgShape.mutate() // <-- make the drawable mutable
            bgShape.setColor(ContextCompat.getColor(context, VzMapsConfig.getCategoriesOffBackgroundColor(context)))
            button.setTextColor(ContextCompat.getColor(context, VzMapsConfig.getCategoriesOffTextColor(context)))
        }
    }

    /**
     * Removes '&' and '*' and trims spaces, then compares names ignoring case. A null POI or name
     * counts as "" and sorts first. For example, "*Cafe" and "bakery" compare as "Cafe" and
     * "bakery", so bakery comes first.
     */
    private val nameComparator = Comparator<MapPoi> { o1, o2 ->
        // Lets remove any non category designation letter such as '*' and '&'
        val firstName = o1?.poiName?.replace("[&*]".toRegex(), "")?.trim() ?: ""
        val secondName = o2?.poiName?.replace("[&*]".toRegex(), "")?.trim() ?: ""
        firstName.compareTo(secondName, true)
    }

    /**
     * Orders POIs by the name of their first category, ignoring case; a POI with no categories
     * counts as "" and sorts first.
     */
    private val categoryComparator = Comparator<MapPoi> { o1, o2 ->
        val firstName: String = if (o1?.multiCategories.isNullOrEmpty()) "" else o1!!.multiCategories[0].name
        val secondName: String = if (o2?.multiCategories.isNullOrEmpty()) "" else o2!!.multiCategories[0].name
        firstName.compareTo(secondName, true)
    }

    /**
     * Compares straight-line distances from userLocation using Location.distanceTo; a null POI or
     * coordinate is treated as 0.0.
     */
    private val nearMeComparator = object : Comparator<MapPoi> {
        override fun compare(o1: MapPoi?, o2: MapPoi?): Int {
            if (userLocation != null) {
                val poi1Location = Location("")
                poi1Location.latitude = o1?.latitude?.toDouble() ?: 0.toDouble()
                poi1Location.longitude = o1?.longitude?.toDouble() ?: 0.toDouble()

                val poi2Location = Location("")
                poi2Location.latitude = o2?.latitude?.toDouble() ?: 0.toDouble()
                poi2Location.longitude = o2?.longitude?.toDouble() ?: 0.toDouble()

                // Distances in metres are compared directly, so the nearer POI sorts first.
                return userLocation?.distanceTo(poi1Location)!!.compareTo(userLocation!!.distanceTo(poi2Location))
            }
            return nameComparator.compare(o1, o2)
        }
    }

    /**
     * The values only select a branch in sortAndUpdateView; -1, the initial sortedBy, is
     * deliberately none of them.
     */
    companion object {
        private const val SORT_BY_NAME = 0
        private const val SORT_BY_CATEGORY = 1
        private const val SORT_BY_NEAR_ME = 2
    }
}
