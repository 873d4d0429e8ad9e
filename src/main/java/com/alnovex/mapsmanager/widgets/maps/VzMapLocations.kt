/*
 * A slide-in panel that lists map locations and lets the user pick a location or level.
 * setDataAndShow turns each MapsLocation into a parent row with optional child level rows. It then
 * builds a fresh adapter and slides the panel in. The adapter's callback passes a selection on to
 * the listener registered through setOnLocationChange and then hides the panel. show and hide
 * share the mAnimated flag, so a request that arrives while a slide is running is ignored. A back
 * press closes the panel only while it is visible.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.adapter.MapLocationsAdapter
import com.alnovex.mapsmanager.adapter.MapLocationsAdapter.MapLocation
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.holder.MapsLocation
import com.lanmefen.utils.views.BackPressable

class VzMapLocations : FrameLayout, BackPressable {

    private lateinit var recyclerView: RecyclerView
    private var locationChangedListener: VzMapFragment.OnLocationChangeListener? = null
    /**
     * Set by showHideAnimationListener from animation start to animation end; while it is true,
     * show and hide return without doing anything.
     */
    internal var mAnimated = false
    private lateinit var locationsAdapter: MapLocationsAdapter
    private var currentMapId: String? = null
    private var currentLevelId: String? = null

    /**
     * Shared by show and hide, so both slides keep the same mAnimated flag up to date.
     */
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
     * Called by every constructor, so the recycler view and the back button are ready before
     * setDataAndShow runs.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.map_locations_layout, this)
        findViewById<View>(R.id.map_locations_back).setOnClickListener { hide() }
        recyclerView = findViewById(R.id.map_locations_recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
    }

    fun setOnLocationChange(listener: VzMapFragment.OnLocationChangeListener) {
        this.locationChangedListener = listener
    }

    /**
     * Builds one holder per location that has at least one level; locations with null or empty
     * levels get no row. The parent entry takes the location id and name and the first level's
     * type. For example, a location with 3 levels gets a parent plus 3 child entries, while a
     * single-level location gets an empty child list and so shows only its parent row.
     */
    fun setDataAndShow(currentMapId: String?, currentLevelId: String?, maps: List<MapsLocation>) {
        this.currentMapId = currentMapId
        this.currentLevelId = currentLevelId
        val listHolders = ArrayList<MapLocationsAdapter.MapLocationsHolder>()
        for (location in maps) {
            if (location.levels == null || location.levels.isNullOrEmpty()) {
                continue
            }
            val levels = ArrayList<MapLocation>()
            val parentLevel = MapLocation(location.locationId,
                location.levels[0].levelType, location.locationName)
            val levelsSize = location.levels.size
            if (levelsSize > 1) {
                for (mapItem in location.levels) {
                    levels.add(MapLocation(mapItem.levelId, mapItem.levelType, mapItem.levelName))
                }
            }
            listHolders.add(MapLocationsAdapter.MapLocationsHolder(parentLevel, levels))
        }

        // A new adapter is built on every call, so rows from earlier data never remain. The
        // wrapper hides the panel after any selection, even when no listener was registered.
        locationsAdapter = MapLocationsAdapter(listHolders, object :
            VzMapFragment.OnLocationChangeListener {
            override fun onLevelSelected(mapId: String?, levelId: String?, type: String?, name: String?) {
                locationChangedListener?.onLevelSelected(mapId, levelId, type, name)
                hide()
            }
        })
        // Uses the parameters, not the fields, to mark the current map and level in the new
        // adapter.
        locationsAdapter.setSelected(currentMapId, currentLevelId)
        recyclerView.adapter = locationsAdapter

        show()
    }

    /**
     * Returns true, consuming the back press, whenever the panel is visible, even if hide returns
     * early because a slide is still running; otherwise it returns false so the caller can handle
     * the press.
     */
    override fun onBackPress(): Boolean {
        if (visibility == View.VISIBLE) {
            hide()
            return true
        }
        return false
    }

    /**
     * Makes the view visible before starting the slide so the animation is drawn.
     */
    private fun show() {
        if (mAnimated) return
        visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_out)
        animation.setAnimationListener(showHideAnimationListener)
        startAnimation(animation)
    }

    /**
     * Starts the slide and then sets GONE; does nothing if the panel is already hidden.
     */
    private fun hide() {
        if (mAnimated) return
        if (visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.vz_maps_slide_right_in)
            animation.setAnimationListener(showHideAnimationListener)
            startAnimation(animation)
            visibility = View.GONE
        }
    }
}
