/*
 * Binds one POI into an inflated layout: its title, its category text, its icon or a placeholder,
 * and a list of actions built with the listener. It then shows itself and the optional shadow
 * view. The shadow, when set, closes the panel on tap, and the back key closes it while it is
 * visible. A header tap opens the POI's screen only while sliding is allowed and a POI has been
 * bound.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.adapter.MapActionsAdapter
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.lanmefen.utils.network.images.ImageLoader
import com.lanmefen.utils.views.BackPressable

/**
 * A POI's info: icon, title, categories and its actions (MapActionsAdapter). On the map it shows
 * over a shadow, which closes it; where it can slide, a tap on its header opens the POI's info
 * screen.
 */
class VzMapPoiInfo : LinearLayout, BackPressable {

    private var shadowView: View? = null
    private var actionListener: VzMapFragment.OnMapActionSelected? = null
    /**
     * True by default; canSlide(false) makes header taps do nothing.
     */
    private var slides = true
    private var poi: MapPoi? = null
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var categories: TextView
    private lateinit var actions: RecyclerView

    /**
     * Each constructor runs init, so the lateinit views are set whichever constructor the inflater
     * uses.
     */
    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    private fun init(context: Context) {
        orientation = VERTICAL
        View.inflate(context, R.layout.map_poi_info_layout, this)
        icon = findViewById(R.id.map_poi_info_icon)
        title = findViewById(R.id.map_poi_info_title)
        categories = findViewById(R.id.map_poi_info_categories)
        actions = findViewById(R.id.map_poi_info_actions)
        actions.layoutManager = LinearLayoutManager(context)
        findViewById<View>(R.id.map_poi_info_header).setOnClickListener {
            val shown = poi
            if (slides && shown != null) {
                actionListener?.onShowPoiActivity(shown)
            }
        }
    }

    fun setShadowView(view: View?) {
        shadowView = view
        view?.setOnClickListener { close() }
    }

    fun setMapActionListener(listener: VzMapFragment.OnMapActionSelected) {
        actionListener = listener
    }

    fun canSlide(slide: Boolean) {
        slides = slide
    }

    fun setDataAndShow(mapPoi: MapPoi) {
        poi = mapPoi
        title.text = mapPoi.title
        // A POI without categories is passed an empty list rather than null.
        categories.text = MapsCoordinator.getCategoriesText(mapPoi.multiCategories ?: arrayListOf())
        val iconUrl = MapsCoordinator.getCategoryIcon(mapPoi)
        if (iconUrl.isNotEmpty()) {
            ImageLoader.load(iconUrl).into(icon)
        } else {
            icon.setImageResource(R.drawable.vz_search_title_place_holder)
        }
        // The actions adapter is built only once a listener is set, because each action reports
        // through that listener.
        actionListener?.let { actions.adapter = MapActionsAdapter(mapPoi, it) }
        visibility = View.VISIBLE
        shadowView?.visibility = View.VISIBLE
    }

    fun close() {
        visibility = View.GONE
        shadowView?.visibility = View.GONE
    }

    /**
     * Returns true only when the panel was visible and has now closed; otherwise the host handles
     * back itself.
     */
    override fun onBackPress(): Boolean {
        if (visibility == View.VISIBLE) {
            close()
            return true
        }
        return false
    }
}
