/*
 * Draws the selected level on a MapView: a background polygon, ground overlays added as their
 * images arrive, one marker per filtered POI with its category icon, and polylines from the
 * navigation JSON. The host forwards onCreate and the other lifecycle calls, which MapView needs.
 * Each draw first clears the map and the marker table, so it can run again whenever the data or
 * the visibility change. It does nothing until the map is ready and the view is visible. Marker
 * taps swap in the selected icon and report the POI.
 */
package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.utils.VzMapsConfig
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lanmefen.utils.network.images.ImageLoader
import com.lanmefen.utils.network.images.ImageTarget
import org.json.JSONException
import org.json.JSONObject

/**
 * The outdoor map: a Google map (MapView) with the current level's background, the image overlays
 * of the levels, a marker for each POI of the filtered list and the navigation paths. It starts
 * the first data load when it is created; the host forwards its lifecycle. Without Play services
 * the map shows nothing, as on such a device.
 */
class VzMapOutdoor : FrameLayout {

    private val mapView: MapView
    /**
     * Null until getMapAsync delivers the map. Draw returns early while it is null, and onMapReady
     * draws once the map arrives.
     */
    private var googleMap: GoogleMap? = null
    private var dataProvider: VzMapFragment.MapDataProvider? = null
    private var actionListener: VzMapFragment.OnMapActionSelected? = null
    private var navigationData: String? = null
    /**
     * Maps each marker on the map to its POI, so that taps and hidePoiInfo can find the POI. It is
     * rebuilt on every draw, because map.clear removes the old markers.
     */
    private val markers = HashMap<Marker, MapPoi>()
    /**
     * The marker currently showing the selected icon, or null. Draw resets it, because its marker
     * no longer exists after a clear.
     */
    private var selectedMarker: Marker? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mapView = MapView(context)
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setMapDataProvider(provider: VzMapFragment.MapDataProvider) {
        dataProvider = provider
    }

    fun setMapActionListener(listener: VzMapFragment.OnMapActionSelected) {
        actionListener = listener
    }

    fun onCreate(savedInstanceState: Bundle?) {
        // MapView needs onCreate before the map is requested. The data load starts here whether or
        // not the map is ready yet.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { map -> onMapReady(map) }
        dataProvider?.loadMapData()
    }

    fun onStart() = mapView.onStart()
    fun onResume() = mapView.onResume()
    fun onPause() = mapView.onPause()
    fun onStop() = mapView.onStop()
    fun onDestroy() = mapView.onDestroy()
    fun onLowMemory() = mapView.onLowMemory()
    fun onSaveInstanceState(outState: Bundle) = mapView.onSaveInstanceState(outState)

    /** The navigation data as JSON: {"paths":[{"points":[{"lat":..,"lng":..},...]},...]}. */
    fun setNavigationData(json: String?) {
        navigationData = json
        draw()
    }

    fun show(locationId: String?) {
        visibility = View.VISIBLE
        draw()
    }

    fun close() {
        visibility = View.GONE
    }

    fun hidePoiInfo() {
        // Puts the normal category icon back on the previously selected marker before forgetting
        // it, then clears the coordinator's focus.
        selectedMarker?.let { marker -> markers[marker]?.let { loadIcon(marker, MapsCoordinator.getCategoryMapIcon(it)) } }
        selectedMarker = null
        MapsCoordinator.removePoiFocus()
    }

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.mapType = when (VzMapsConfig.mapType) {
            VzMapsConfig.MapType.NORMAL -> GoogleMap.MAP_TYPE_NORMAL
            VzMapsConfig.MapType.SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            VzMapsConfig.MapType.TERRAIN -> GoogleMap.MAP_TYPE_TERRAIN
            VzMapsConfig.MapType.HYBRID -> GoogleMap.MAP_TYPE_HYBRID
            else -> GoogleMap.MAP_TYPE_NONE
        }
        map.uiSettings.isRotateGesturesEnabled = VzMapsConfig.isMapRotationEnabled()
        // Returning true consumes the tap, so the map's default of centring on the marker and
        // opening its info window does not run. A marker with no POI entry is ignored.
        map.setOnMarkerClickListener { marker ->
            markers[marker]?.let { poi ->
                hidePoiInfo()
                selectedMarker = marker
                loadIcon(marker, MapsCoordinator.getCategorySelectedMapIcon(poi))
                actionListener?.onShowPoiInfo(poi)
            }
            true
        }
        map.setOnMapClickListener { actionListener?.onShowPoiInfo(null) }
        draw()
    }

    private fun draw() {
        val map = googleMap ?: return
        // A hidden view or a missing selected level skips drawing. Show calls draw again when the
        // view becomes visible.
        if (visibility != View.VISIBLE || MapsCoordinator.getSelectedMapItem() == null) return
        map.clear()
        markers.clear()
        selectedMarker = null
        MapsCoordinator.getBackgroundColoredPolygon(context)?.let { map.addPolygon(it) }
        for (overlay in MapsCoordinator.getOverlaysToShow()) {
            ImageLoader.load(overlay.imageUrl).into(object : BitmapTarget() {
                override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: ImageLoader.LoadedFrom) {
                    map.addGroundOverlay(GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .positionFromBounds(LatLngBounds(overlay.southWest, overlay.northEast)))
                }
            })
        }
        // POIs whose coordinates are missing or not numbers get no marker; a null from addMarker
        // is skipped as well.
        for (poi in MapsCoordinator.getFilteredPoiList()) {
            val position = poi.latLng() ?: continue
            val marker = map.addMarker(MarkerOptions().position(position).title(poi.title)) ?: continue
            markers[marker] = poi
            loadIcon(marker, MapsCoordinator.getCategoryMapIcon(poi))
        }
        drawNavigationPaths(map)
        // A camera update to bounds needs the map's size, so the camera moves once the map is laid out.
        mapView.doOnLayout {
            // The bounds are fitted with zero padding. When zoom-out is limited, the same bounds
            // also confine where the camera target may go.
            MapsCoordinator.getBounds()?.let { bounds ->
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
                if (VzMapsConfig.isZoomOutLimited()) {
                    map.setLatLngBoundsForCameraTarget(bounds)
                }
            }
            // The focused POI is handled after the bounds move, so it wins: the camera centres on
            // it and its info is shown.
            MapsCoordinator.getFocusOn()?.let { poi ->
                poi.latLng()?.let { map.moveCamera(CameraUpdateFactory.newLatLng(it)) }
                actionListener?.onShowPoiInfo(poi)
            }
        }
    }

    private fun drawNavigationPaths(map: GoogleMap) {
        val json = navigationData ?: return
        try {
            // A missing paths array draws nothing. A path without points, or a point without lat
            // or lng, throws; that ends the loop with the earlier paths already on the map.
            val paths = JSONObject(json).optJSONArray("paths") ?: return
            for (i in 0 until paths.length()) {
                val points = paths.getJSONObject(i).getJSONArray("points")
                val line = PolylineOptions().color(Color.BLUE)
                for (j in 0 until points.length()) {
                    line.add(LatLng(points.getJSONObject(j).getDouble("lat"), points.getJSONObject(j).getDouble("lng")))
                }
                map.addPolyline(line)
            }
        } catch (e: JSONException) {
            // Navigation data that isn't in this form draws no path.
        }
    }

    private fun loadIcon(marker: Marker, url: String) {
        // An empty URL leaves the marker's default icon. A failed load also keeps the current
        // icon, because BitmapTarget ignores failures.
        if (url.isEmpty()) return
        ImageLoader.load(url).into(object : BitmapTarget() {
            override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: ImageLoader.LoadedFrom) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }
        })
    }

    private fun MapPoi.latLng(): LatLng? {
        // A latitude of "48.85" becomes 48.85. A null or non-numeric string such as "n/a" gives
        // null, and the POI is treated as having no position.
        val lat = latitude?.toDoubleOrNull() ?: return null
        val lng = longitude?.toDoubleOrNull() ?: return null
        return LatLng(lat, lng)
    }

    private abstract class BitmapTarget : ImageTarget {
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {}
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }
}
