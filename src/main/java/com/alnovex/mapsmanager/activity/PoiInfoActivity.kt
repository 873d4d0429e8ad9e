/*
 * Shows one map POI's details in a screen of its own. getDataIntent packs the POI and a
 * partial-display flag as extras, and onCreate reads them back and hands the POI to the
 * VzMapPoiInfo view. An action chosen in that view goes to MapsCoordinator and then closes the
 * activity, while the close button only finishes it.
 */
package com.alnovex.mapsmanager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.widgets.maps.VzMapPoiInfo

class PoiInfoActivity : AppCompatActivity() {

    private lateinit var context: Context
    private var poiInfoView: VzMapPoiInfo? = null
    private var showPartial: Boolean = false

    /**
     * Only onAction does any work; the other two callbacks are left empty on this screen.
     */
    private val actionListener: VzMapFragment.OnMapActionSelected = object : VzMapFragment.OnMapActionSelected {
        override fun onShowPoiInfo(poi: MapPoi?) {
        }

        override fun onShowPoiActivity(poi: MapPoi) {
        }

        override fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction) {
           // Uses the lateinit context set at the end of onCreate, so an action arriving before
           // that point would throw UninitializedPropertyAccessException.
           MapsCoordinator.handleMapActions(context, poi, mapPoiAction)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_poi_info)

        findViewById<ImageButton>(R.id.map_poi_info_close)
            .setOnClickListener {
                finish()
            }

        poiInfoView = findViewById<VzMapPoiInfo>(R.id.map_poi_info_view)
        poiInfoView?.canSlide(false)
        poiInfoView?.setMapActionListener(actionListener)

        // A missing extra or null intent falls back to false.
        showPartial = intent?.getBooleanExtra(EXTRA_PARTIAL_DISPLAY, false) ?: false

        (intent?.getSerializableExtra(EXTRA_MAP_POI) as MapPoi?)
            ?.let { mapPoi ->
                poiInfoView?.setDataAndShow(mapPoi)
            }

        context = this
    }

    companion object {
        private const val EXTRA_MAP_POI: String = "mapPoiExtra"
        private const val EXTRA_PARTIAL_DISPLAY: String = "partialDisplayExtra"

        @JvmStatic
        fun getDataIntent(activity: Activity,
                          poi: MapPoi?,
                          showPartial: Boolean = false)
                = Intent(activity, PoiInfoActivity::class.java)
                    .also { intent ->
                        intent.putExtra(EXTRA_MAP_POI, poi)
                        // A null poi is stored as a null extra, so onCreate skips setDataAndShow
                        // and the view gets no POI.
                        intent.putExtra(EXTRA_PARTIAL_DISPLAY, showPartial)
                    }
    }
}
