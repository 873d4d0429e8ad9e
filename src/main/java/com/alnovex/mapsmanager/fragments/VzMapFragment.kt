/*
 * Hosts a map screen that switches between an outdoor map, an indoor map and a list of points of
 * interest, with a POI info panel, filters, a search bar and a location/level picker on top.
 * onCreate reads the location id from the arguments and registers with MapsCoordinator, and
 * onCreateView wires every child view to the listener objects declared further down. A load runs
 * as a chain inside loadMap: categories are fetched, then map details, then navigation data, while
 * the location list is fetched alongside; loadMap is started through mapDataProvider.loadMapData
 * or when the user picks another map. The loaded data lives in MapsCoordinator, and the fragment
 * itself keeps only currentLocationId, mapType, showingMap and the location titles. Lifecycle
 * callbacks from onCreateView onward are passed on to the outdoor view.
 */
package com.alnovex.mapsmanager.fragments

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.activity.PoiInfoActivity
import com.alnovex.mapsmanager.holder.Maps
import com.alnovex.mapsmanager.holder.MapsLocation
import com.alnovex.mapsmanager.model.MapCategory
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.alnovex.mapsmanager.notifier.MapBasedCategoryNotifier
import com.alnovex.mapsmanager.notifier.MapDetailsNotifier
import com.alnovex.mapsmanager.notifier.MapLocationsNotifier
import com.alnovex.mapsmanager.notifier.NavigationDataNotifier
import com.alnovex.mapsmanager.utils.MapAPIService
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.alnovex.mapsmanager.widgets.maps.VzMapFilters
import com.alnovex.mapsmanager.widgets.maps.VzMapIndoor
import com.alnovex.mapsmanager.widgets.maps.VzMapLocations
import com.alnovex.mapsmanager.widgets.maps.VzMapOutdoor
import com.alnovex.mapsmanager.widgets.maps.VzMapPoiInfo
import com.alnovex.mapsmanager.widgets.maps.VzMapPoiList
import com.alnovex.mapsmanager.widgets.maps.VzMapSearchBar
import com.lanmefen.utils.android.AndroidUtils
import com.lanmefen.utils.android.LocationListener
import com.lanmefen.utils.views.BackPressable
import com.lanmefen.utils.views.ViewLoadingListener

class VzMapFragment : Fragment(), BackPressable {

    private var outdoorView: VzMapOutdoor? = null

    private var indoorView: VzMapIndoor? = null

    internal var listView: VzMapPoiList? = null

    private var poiInfoView: VzMapPoiInfo? = null

    private var filtersView: VzMapFilters? = null

    private var locationsView: VzMapLocations? = null

    private var searchResultsView: RecyclerView? = null

    private var searchBarView: VzMapSearchBar? = null

    private var mapLocationTitle: TextView? = null

    private var mapLocationLevelTitle: TextView? = null

    private var changeLocationButton: Button? = null

    private var locationTitle: String? = null

    private var shadowView: View? = null

    private var progressDialog: View? = null

    /**
     * Stays empty until a location fetch succeeds. The change-location button uses its size to
     * choose between opening the picker at once and fetching first.
     */
    private var mapLocations: List<MapsLocation> = ArrayList()

    /**
     * Starts from the fragment arguments and is replaced when the user picks a different map. It
     * is passed to every category, map and navigation request.
     */
    internal var currentLocationId: String? = null

    /**
     * Set only in displayDetails. It decides which map view hides POI info and whether navigation
     * data is applied.
     */
    private var mapType = OUTDOOR

    /**
     * True while the map is shown and false while the POI list is shown. It is flipped in
     * onViewSwitchClicked and in onUpdateLocations.
     */
    internal var showingMap = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentLocationId = it.getString(LOCATION_ID_ARGUMENT)
        }
        // Registered in onCreate, before any view exists. The listener reaches views only through
        // nullable references, so early coordinator updates do nothing to the UI.
        MapsCoordinator.setDataChangeListener(dataChangeListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_vz_map, container, false)
        shadowView = view.findViewById(R.id.map_poi_info_shadow)
        listView = view.findViewById(R.id.map_list_view)
        indoorView = view.findViewById(R.id.map_indoor_view)
        outdoorView = view.findViewById(R.id.map_outdoor_view)
        poiInfoView = view.findViewById(R.id.map_poi_info_view)
        filtersView = view.findViewById(R.id.map_filters_view)
        searchResultsView = view.findViewById(R.id.map_search_results_view)
        searchBarView = view.findViewById(R.id.map_search_bar)
        locationsView = view.findViewById(R.id.map_locations_view)
        changeLocationButton = view.findViewById(R.id.map_change_location_button)
        mapLocationTitle = view.findViewById(R.id.map_location_title)
        mapLocationLevelTitle = view.findViewById(R.id.map_location_level_name)
        progressDialog = view.findViewById(R.id.map_progress_view)

        indoorView?.setLoadingListener(loadingListener)
        indoorView?.setMapActionListener(actionListener)
        outdoorView?.setMapDataProvider(mapDataProvider)
        outdoorView?.setMapActionListener(actionListener)
        listView?.setMapActionListener(actionListener)

        // The location is requested through mapDataProvider. On failure the list receives null
        // instead of a location.
        sendUserLocationToListView()

        poiInfoView?.setShadowView(shadowView)
        poiInfoView?.setMapActionListener(actionListener)
        filtersView?.setOnStateChangedListener(filtersStateListener)
        // The search bar needs the results view, so inflating a layout without
        // map_search_results_view throws here.
        searchBarView?.setResultsView(searchResultsView ?: throw NullPointerException())
        searchBarView?.setSearchBarListener(searchBarListener)
        locationsView?.setOnLocationChange(locationChangeListener)
        changeLocationButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When locations are already cached, the picker opens with the current location
                // and the selected level. Otherwise they are fetched with displayLocations = true,
                // and the picker opens on success. In both cases POI focus is cleared and the info
                // panel closes.
                if (mapLocations.size > 0) {
                    val selectedMapItem = MapsCoordinator.getSelectedMapItem()
                    locationsView?.setDataAndShow(currentLocationId,
                            selectedMapItem?.levelId, mapLocations)
                } else {
                    loadMapLocations(true)
                }
                MapsCoordinator.removePoiFocus()
                showPoiInfoView(null)
            }
        })

        // The outdoor view receives the saved state here and every later lifecycle callback below,
        // because it follows the fragment's lifecycle.
        outdoorView?.onCreate(savedInstanceState)
        return view
    }

    /**
     * Back presses go in a fixed priority: filters, POI info, search bar, then locations. The
     * first view that consumes the press stops the chain, and false lets the host handle it.
     */
    override fun onBackPress(): Boolean {
        if (filtersView?.onBackPress() == true) {
            return true
        }
        if (poiInfoView?.onBackPress() == true) {
            return true
        }
        if (searchBarView?.onBackPress() == true) {
            return true
        }
        return locationsView?.onBackPress() ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outdoorView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        outdoorView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        outdoorView?.onResume()
    }

    private fun loadMap() {
        // The spinner is hidden again by whichever callback ends the chain: category failure, map
        // failure or map success. After a category failure no map is requested.
        loadingListener.onLoading()

        val service = MapAPIService(context)
        service.getMapSpecificCategories(currentLocationId, object : MapBasedCategoryNotifier {
            override fun onMapBasedCategorySuccess(categories: ArrayList<MapCategory>) {
                // Categories are stored before the isAdded check, so the coordinator is updated
                // even after the fragment is detached. The check then keeps resources and views
                // from being touched.
                MapsCoordinator.setCategories(categories)
                if (!isAdded) {
                    return
                }

                service.getNewMap(resources.getString(R.string.emkitAPIKey), currentLocationId, object : MapDetailsNotifier {
                    override fun mapDetailsSuccess(maps: Maps) {
                        // The spinner is hidden and the data stored before the isAdded check, so a
                        // detached fragment still leaves the coordinator current.
                        loadingListener.onLoaded()

                        MapsCoordinator.setData(maps)
                        if (!isAdded) {
                            return
                        }
                        displayDetails()

                        // In list mode the list is refreshed, because displayDetails only redraws
                        // the map views.
                        if (!showingMap) {
                            listView?.updateLocations()
                        }

                        loadNavigationData()
                    }

                    override fun mapDetailsFailure() {
                        loadingListener.onLoaded()
                    }
                })
            }

            override fun onMapBasedCategoryFailure() {
                loadingListener.onLoaded()
            }
        })

        // Runs alongside the category request and does not wait for it. It only fills the titles
        // and never opens the picker.
        loadMapLocations(false)
    }

    /**
     * displayLocations is true only when the change-location button triggered the fetch.
     */
    private fun loadMapLocations(displayLocations: Boolean) {
        MapAPIService(context).getMapLocations(resources
                .getString(R.string.emkitAPIKey), "false",
                object : MapLocationsNotifier {
                    override fun onSuccess(locations: MapsLocation.MapsList) {
                        if (!isAdded) {
                            return
                        }
                        mapLocations = locations
                        if (mapLocations.size > 0) {
                            val size = mapLocations.size
                            // Each location is compared with currentLocationId. For example, with
                            // locations A and B and current id B, only B's name becomes
                            // locationTitle, the screen is logged and the level title redrawn.
                            // With no match the old title stays.
                            for (i in 0 until size) {
                                if (mapLocations[i].locationId == currentLocationId) {
                                    locationTitle = mapLocations[i].locationName
                                    MapsCoordinator.logScreen(context, locationTitle)
                                    displayLevelName()
                                }
                            }
                        }
                        // The picker is shown only when the button asked for it and at least one
                        // location came back.
                        if (displayLocations && mapLocations.size > 0) {
                            val selectedMapItem = MapsCoordinator.getSelectedMapItem()
                            locationsView?.setDataAndShow(currentLocationId, selectedMapItem?.levelId, locations as List<MapsLocation>)
                        }
                    }

                    override fun onFailure() {

                    }
                })
    }

    internal fun loadNavigationData() {
        MapAPIService(context).getNavigationData(currentLocationId, object : NavigationDataNotifier {
            override fun navigationDataSuccess(res: String?) {
                // Navigation data is applied only while the outdoor map is active, so an indoor
                // level drops it.
                if (mapType == OUTDOOR) {
                    outdoorView?.setNavigationData(res)
                }
            }

            override fun navigationDataFailure() {

            }

        })
    }

    /**
     * Every level map type other than "outdoor", including null, is treated as indoor. The
     * matching view is shown and the other one closed, so only one map view is visible at a time.
     */
    internal fun displayDetails() {
        updateSearchBar()
        displayLevelName()

        when (MapsCoordinator.getLevelMapType()) {
            OUTDOOR -> {
                mapType = OUTDOOR
                outdoorView?.show(currentLocationId)
                indoorView?.close()
            }
            else -> {
                mapType = INDOOR
                indoorView?.updateAndShow(currentLocationId)
                outdoorView?.close()
            }
        }
    }

    private fun updateSearchBar() {
        if (MapsCoordinator.shouldHideSearchBar()) {
            searchBarView?.visibility = View.GONE
        } else {
            searchBarView?.visibility = View.VISIBLE
        }
    }

    /**
     * Analytics events are logged only for non-null titles. The text views are still set, possibly
     * to null.
     */
    private fun displayLevelName() {
        mapLocationLevelTitle?.visibility = View.VISIBLE
        searchBarView?.updateData(locationTitle)
        val levelTitle = MapsCoordinator.getLevelName()
        if (levelTitle != null) {
            MapsCoordinator.logEvent(context, "Level", "Map", levelTitle)
        }
        mapLocationLevelTitle?.text = levelTitle
        mapLocationTitle?.text = locationTitle
        if (locationTitle != null) {
            MapsCoordinator.logEvent(context, "Location", "Map", locationTitle!!)
        }
    }

    private fun closePoiListView() {
        // Puts the list icon back on the switch button, so it offers the list again once the map
        // is visible.
        searchBarView?.setSwitchButtonDrawable(R.drawable.ic_map_list)
        listView?.close()
    }

    private fun sendUserLocationToListView() {
        mapDataProvider.getCurrentUserLocation(object : LocationListener {
            override fun onSuccess(location: Location) {
                listView?.setUserLocation(location)
            }

            override fun onFailure(error: String?) {
                listView?.setUserLocation(null)
            }
        })
    }

    private fun showPoiInfoView(mapPoi: MapPoi?) {
        // The UI work is posted to the UI thread, and it is skipped when the fragment has no
        // activity. A null POI closes the panel and clears the highlight in whichever map view
        // mapType selects.
        activity?.runOnUiThread {
            if (mapPoi != null) {
                poiInfoView?.setDataAndShow(mapPoi)
                MapsCoordinator.logEvent(context, "POI", "Map", mapPoi.title)
            } else {
                poiInfoView?.close()
                if (mapType == INDOOR) {
                    indoorView?.hidePoiInfo()
                } else {
                    outdoorView?.hidePoiInfo()
                }
            }
        }
    }

    private fun showPoiInfoActivity(mapPoi: MapPoi, partially: Boolean = false) {
        // The cast throws if the fragment is not attached to an activity.
        val activity = activity as Activity
        activity.startActivity(PoiInfoActivity.getDataIntent(activity, mapPoi, partially))
    }

    private val filtersStateListener = object : VzMapFilters.OnStateChanged {
        override fun stateChange(expanded: Boolean) {
            searchBarView?.turnFilter(expanded)
        }
    }

    private val searchBarListener = object : VzMapSearchBar.OnSearchAction {
        override fun onAction(mapPoi: MapPoi, action: MapPoiAction) {
            if (context != null) {
                MapsCoordinator.handleMapActions(context!!, mapPoi, action)
            }
        }

        override fun onViewSwitchClicked() {
            // Map to list hides the level title, relabels the button to change location and
            // refreshes the list. List to map closes the list, redraws the map and relabels the
            // button to change level. The flag flips only after the branch has read it.
            if (showingMap) {
                mapLocationLevelTitle?.visibility = View.GONE
                changeLocationButton?.text = getString(R.string.map_change_location)
                searchBarView?.setSwitchButtonDrawable(R.drawable.ic_map_map)
                listView?.updateLocations()
            } else {
                closePoiListView()
                displayDetails()
                mapLocationLevelTitle?.visibility = View.VISIBLE
                changeLocationButton?.text = getString(R.string.map_change_level)
            }
            showingMap = !showingMap
        }

        override fun onFilterClicked() {
            // Filters open only when categories exist. A null category list throws here.
            if (MapsCoordinator.getCategories()?.size!! > 0) {
                filtersView?.showFilters()
            }
        }

    }

    internal val loadingListener = object : ViewLoadingListener {
        override fun onLoading() {
            showLoading()
        }

        override fun onLoaded() {
            hideLoading()
        }
    }

    /**
     * One instance is shared by the indoor, outdoor, list and info views, so every view's POI
     * actions follow the same path.
     */
    private val actionListener = object : OnMapActionSelected {
        override fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction) {
            if (context != null) {
                MapsCoordinator.handleMapActions(context!!, poi, mapPoiAction)
            }
        }

        override fun onShowPoiInfo(poi: MapPoi?) {
            showPoiInfoView(poi)
        }

        override fun onShowPoiActivity(poi: MapPoi) {
            showPoiInfoActivity(poi)
        }
    }

    private val locationChangeListener = object : OnLocationChangeListener {
        override fun onLevelSelected(mapId: String?, levelId: String?,
                                     type: String?, locationName: String?) {

            locationTitle = locationName
            displayLevelName()

            // A null level id is stored as an empty string.
            MapsCoordinator.setCurrentLevelId(levelId
                    ?: "")

            // Choosing a level of the current map redraws in place. Choosing a different map
            // replaces the id and reruns the whole load chain.
            if (mapId == currentLocationId) {
                displayDetails()
                if (!showingMap) {
                    listView?.updateLocations()
                }
            } else {
                currentLocationId = mapId
                loadMap()
            }
        }

    }

    interface OnLocationChangeListener {
        fun onLevelSelected(mapId: String?, levelId: String?, type: String?, locationName: String?)
    }

    private val dataChangeListener = object : MapsCoordinator.OnDataSetChange {

        override fun onUpdateLocations(clearLocationsList: Boolean) {
            // The panel always closes, because the POI it showed may no longer be in the data. On
            // the map, the views are redrawn. In list mode with clearing requested, the fragment
            // returns to the map; otherwise only the list refreshes.
            poiInfoView?.close()

            if (showingMap) {
                displayDetails()
            } else if (clearLocationsList) {
                closePoiListView()
                showingMap = !showingMap
                displayDetails()
            } else {
                listView?.updateLocations()
            }
        }

    }

    private val mapDataProvider = object : MapDataProvider {

        override fun loadMapData() {
            loadMap()
        }

        override fun getCurrentUserLocation(listener: LocationListener) {
            // A detached fragment reports failure at once instead of requesting a location.
            if (activity != null) {
                AndroidUtils.getCurrentLocation(activity as Activity, listener)
            } else {
                listener.onFailure("User context can't be null")
            }
        }
    }

    fun showLoading() {
        progressDialog?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressDialog?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        outdoorView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        outdoorView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        outdoorView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        outdoorView?.onLowMemory()
    }

    interface MapDataProvider {
        fun loadMapData()
        fun getCurrentUserLocation(listener: LocationListener)
    }

    interface OnMapActionSelected {
        fun onAction(poi: MapPoi, mapPoiAction: MapPoiAction)
        fun onShowPoiInfo(poi: MapPoi?)
        fun onShowPoiActivity(poi: MapPoi)
    }

    companion object {

        /**
         * Compared with MapsCoordinator.getLevelMapType() in displayDetails to pick the outdoor
         * view.
         */
        private val OUTDOOR = "outdoor"

        private val INDOOR = "indoor"

        private val LOCATION_ID_ARGUMENT = "locationIdArgument"

        @JvmStatic
        fun newInstance(locationId: String?): VzMapFragment {
            val args = Bundle()
            args.putString(LOCATION_ID_ARGUMENT, locationId)
            val fragment = VzMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
