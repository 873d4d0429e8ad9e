/*
 * Keeps the map screen's state in one singleton: the loaded Maps data, the chosen level, the
 * category and search filters, and a focused POI. setData must run before any method that reads
 * mapData, and setDataChangeListener must run before any filter or locate action that notifies the
 * listener, since both fields are lateinit. setCurrentLevelId re-runs setData to resolve the
 * level, and getFilteredPoiList combines the search results, the category filters and the current
 * level's POIs into what the map shows. The object also builds bounds, overlay and background
 * geometry, ranks search hits, picks icon URLs, reads saved filters from preferences, turns POI
 * actions into intents and sends analytics events.
 */
package com.alnovex.mapsmanager.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.alnovex.initv2.utility.InitV2Utility
import com.alnovex.mapsmanager.R
import com.alnovex.mapsmanager.holder.Maps
import com.alnovex.mapsmanager.model.MapCategory
import com.alnovex.mapsmanager.model.MapItem
import com.alnovex.mapsmanager.model.MapPoi
import com.alnovex.mapsmanager.model.MapPoiAction
import com.alnovex.mapsmanager.model.MapPoiMultiCategories
import com.lanmefen.pathsdk.models.Overlay
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.android.AndroidUtils

import org.json.JSONArray
import org.json.JSONException

@Suppress("unused")
object MapsCoordinator {
    /**
     * Name of the SharedPreferences file that getSavedFilters reads.
     */
    private const val EM_KIT_PREFERENCES = "emkit_info"

    /**
     * showBackMap is true after search results and after a POI locate action, and false after a
     * category filter change.
     */
    interface OnDataSetChange {
        fun onUpdateLocations(showBackMap: Boolean)
    }

    /**
     * Reading this before setDataChangeListener throws UninitializedPropertyAccessException.
     */
    private lateinit var dataChangeListener: OnDataSetChange
    /**
     * Empty means no level is chosen, and it resolves to the default level.
     */
    private var currentLevelId = ""
    private var currentMap: MapItem? = null
    /**
     * Every reader of mapData throws before the first setData call.
     */
    private lateinit var mapData: Maps
    private var focusOnPoi: MapPoi? = null
    /**
     * Empty lists mean "no filter". A non-empty searchFilteredItems takes priority over
     * categoryFilters in getFilteredPoiList.
     */
    private var mapCategories: List<MapCategory> = mutableListOf()
    private var categoryFilters: List<String> = mutableListOf()
    private var searchFilteredItems: List<MapPoi> = mutableListOf()

    fun setDataChangeListener(listener: OnDataSetChange) {
        dataChangeListener = listener
    }

    /**
     * currentLevelId is kept across calls, so new data keeps the same level when that id still
     * exists. If it doesn't, the default level of the new data is taken.
     */
    fun setData(mapData: Maps) {
        this.mapData = mapData
        // A null maps list becomes an empty one, so the loops elsewhere need no null checks.
        if (this.mapData.maps == null) {
            this.mapData.maps = arrayListOf()
        }

        // Example: with currentLevelId "2" and new data holding levels "1" and "3", where "3" is
        // defaultActive, currentMap becomes level "3" and currentLevelId is rewritten to "3".
        currentMap = getCurrentMapItem()
        currentMap?.let {
            // A null levelId is stored as empty, so the next resolution falls back to the default
            // level.
            currentLevelId = it.levelId ?: ""
        }
    }

    /**
     * The outer loop only checks that the list is non-empty, so an empty list gives null even with
     * no level id set. A level id that matches no map gives the default level.
     */
    private fun getCurrentMapItem(): MapItem? {
        for (item in mapData.maps) {
            if (currentLevelId.isEmpty()) {
                return getDefaultMapItem()
            }
            for (item2 in mapData.maps) {
                // The match ignores case. If several items share an id, the first one wins.
                if (currentLevelId.equals(item2.levelId, true)) {
                    return item2;
                }
            }
        }
        return getDefaultMapItem()
    }

    /**
     * The first item whose defaultActive equals "1", ignoring case, wins. Otherwise the first item
     * is used, and null comes back only for an empty list.
     */
    private fun getDefaultMapItem(): MapItem? {
        for (item2 in mapData.maps) {
            if ("1".equals(item2.defaultActive, true)) {
                return item2;
            }
        }
        if (mapData.maps.isNotEmpty()) {
            return mapData.maps[0];
        }
        return null;
    }

    fun shouldHideSearchBar(): Boolean {
        // True when there is no current map or the level has zero or one POI. For example, one POI
        // hides the bar and two show it.
        return ((currentMap?.poiList == null || currentMap?.poiList!!.isEmpty()) || (currentMap?.poiList != null && currentMap?.poiList!!.size <= 1))
    }

    fun getSelectedMapItem(): MapItem? {
        return currentMap
    }

    fun getMapItems(): List<MapItem> {
        return mapData.maps
    }

    fun getLevelName(): String? {
        return currentMap?.levelName
    }

    fun getLevelId(): String {
        // Gives "0" when no level is resolved.
        return currentMap?.levelId ?: "0"
    }

    fun getLevelNumber(): Int {
        // Turns the id into a zero-based index: "3" gives 2, and "1", "0" and negative ids give 0.
        return if (getLevelId().toInt() > 0) getLevelId().toInt() - 1 else 0
    }

    fun getLevelMapType(): String {
        // Falls back to "outdoor" when there is no map or its levelType is null.
        return currentMap?.levelType ?: "outdoor"
    }

    fun setCategories(categories: List<MapCategory>?) {
        // Null is stored as an empty list, so getPoiCategory can loop without checks.
        mapCategories = categories ?: mutableListOf()
    }

    fun getCategories(): List<MapCategory> {
        return mapCategories
    }

    fun getFilteredPoiList(): List<MapPoi> {
        val items = mutableListOf<MapPoi>()
        // Search results are returned as they are. They come from every level, not only the
        // current one.
        if (searchFilteredItems.isNotEmpty()) {
            return searchFilteredItems
        } else if (categoryFilters.isNotEmpty()) {
            for (poi in getMapPoiList()) {
                var poiAdded = false
                for (name in categoryFilters) {
                    // A POI is added once when any of its category names matches any filter,
                    // ignoring case. The two breaks stop duplicates: filters ["Food","Shops"] and
                    // a POI in both categories add it once.
                    for (poiCategories in poi.multiCategories) {
                        if (name.equals(poiCategories.name, true)) {
                            items.add(poi)
                            poiAdded = true
                            break
                        }
                    }
                    if (poiAdded) {
                        break
                    }
                }
            }
            return items
        }
        // With no filters active, all POIs of the current level are returned.
        return getMapPoiList()
    }

    fun hasFiltersOn(): Boolean {
        return searchFilteredItems.isNotEmpty() || categoryFilters.isNotEmpty()
    }

    fun getBounds(): LatLngBounds? {
        val builder = LatLngBounds.builder()
        // This re-resolves through getCurrentMapItem, not currentMap, so it checks currentLevelId
        // against the data loaded now.
        val currentMapItem = getCurrentMapItem()
        currentMapItem?.let {
            builder.include(LatLng(it.northEastLatitude, it.northEastLongitude))
            builder.include(LatLng(it.southWestLatitude, it.southWestLongitude))
            // The two corners set the rectangle. For example, NE(10,20) and SW(8,18) give bounds
            // covering latitudes 8–10 and longitudes 18–20.
            return builder.build()
        }
        return null
    }

    fun isLocationInsideBoundary(currentLocation: Location): Boolean {
        val bounds = getBounds()
        bounds?.let {
            // Gives false when there is no level, so it also fails when no map data resolves.
            return bounds.contains(LatLng(currentLocation.latitude, currentLocation.longitude))
        }
        return false
    }

    private fun getMapPoiList(): List<MapPoi> {
        getSelectedMapItem()?.let {
            return it.poiList
        }
        return mutableListOf()
    }

    /**
     * Re-running setData re-resolves currentMap; an id that matches no level gives the default.
     */
    fun setCurrentLevelId(levelId: String) {
        currentLevelId = levelId
        setData(mapData)
    }

    fun applySearchResultItems(poiList: List<MapPoi>) {
        // An empty list ends search mode, because getFilteredPoiList tests isNotEmpty. The
        // listener is told to show the back control.
        searchFilteredItems = poiList
        dataChangeListener.onUpdateLocations(true)
    }

    fun applyCategoryFilters(filters: List<String>) {
        // The listener is notified with showBackMap false, and category filters take effect only
        // while no search results are stored.
        categoryFilters = filters
        dataChangeListener.onUpdateLocations(false)
    }

    fun isItFocusOnPoi(): Boolean {
        return focusOnPoi != null
    }

    fun getFocusOn(): MapPoi? {
        return focusOnPoi
    }

    fun setFocusOn(poi: MapPoi) {
        focusOnPoi = poi
    }

    fun removePoiFocus() {
        focusOnPoi = null
    }

    fun getSearchResultsFor(searchTerm: String): List<MapPoi> {
        val matches = mutableListOf<MapPoi>() // whole-word title matches
        val containsMatches = mutableListOf<MapPoi>() // title substring matches
        val tagsMatches = mutableListOf<MapPoi>() // search tag matches
        // An empty term returns an empty list, and every level's POIs are searched, not just the
        // current one.
        if (searchTerm.isNotEmpty()) {
            for (maps in mapData.maps) {
                for (poi in maps.poiList) {
                    // The lookbehind and lookahead require whitespace or a string edge around the
                    // term, and escaping makes the term literal. "cafe" matches "Main Cafe" here,
                    // while "caf" only reaches the substring bucket.
                    if (poi.title.contains(
                            Regex(
                                "(?<!\\S)" + Regex.escape(searchTerm) + "(?!\\S)",
                                RegexOption.IGNORE_CASE
                            )
                        )
                    ) {
                        matches.add(poi)
                    } else if (poi.title.contains(searchTerm, true)) {
                        containsMatches.add(poi)
                    } else {
                        val searchTags: MutableList<String?> = poi.searchTags ?: mutableListOf()
                        // A POI lands here only when its title missed, and it is added once even
                        // when several of its tags match.
                        for (searchTag in searchTags) {
                            // A POI reaches the tag check only when its title missed both tests.
                            if (searchTag!!.contains(searchTerm, true)) {
                                tagsMatches.add(poi)
                                break
                            }
                        }
                    }
                }
            }
        }
        // Result order is whole-word title hits, then substring title hits, then tag hits. Each
        // POI sits in exactly one bucket.
        matches.addAll(containsMatches)
        matches.addAll(tagsMatches)
        return matches
    }

    fun getBackgroundColoredPolygon(context: Context): PolygonOptions? {
        val mapBounds = getBounds()
        // The config returns a color resource id, which ContextCompat.getColor resolves to an ARGB
        // value before the bounds check.
        val mapBackgroundOverlayColor =
            VzMapsConfig.getOutdoorBackgroundOverlayColor(context)
        val color = ContextCompat.getColor(
            context,
            mapBackgroundOverlayColor
        );
        if (mapBounds != null) {
            val polygonOptions = PolygonOptions()
            // A rectangle one degree larger than the bounds on each side, drawn below other shapes
            // at zIndex -1 with no stroke. NE(10,20) and SW(8,18) give corners (11,21), (7,21),
            // (7,17) and (11,17).
            return polygonOptions.add(
                LatLng(
                    mapBounds.northeast.latitude + 1,
                    mapBounds.northeast.longitude + 1
                ),
                LatLng(
                    mapBounds.southwest.latitude - 1,
                    mapBounds.northeast.longitude + 1
                ),
                LatLng(
                    mapBounds.southwest.latitude - 1,
                    mapBounds.southwest.longitude - 1
                ),
                LatLng(
                    mapBounds.northeast.latitude + 1,
                    mapBounds.southwest.longitude - 1
                )
            )
                .zIndex(-1.0f).strokeWidth(0f).fillColor(color);
        }
        // Null when no level resolves, even though the color was already looked up.
        return null
    }

    fun getOverlaysToShow(): List<Overlay> {
        val overlays = mutableListOf<Overlay>()
        // Every level flagged isOverlayMapImage is included, not only the current one. Each
        // overlay id joins locationId and levelId with an underscore, for example "L1_2".
        for (map in mapData.maps) {
            if (map.isOverlayMapImage) {
                overlays.add(
                    Overlay(
                        "${mapData.locationId}_${map.levelId}",
                        map.mapImage,
                        LatLng(map.northEastLatitude, map.northEastLongitude),
                        LatLng(map.southWestLatitude, map.southWestLongitude)
                    )
                )
            }
        }
        return overlays
    }

    fun getCategoryIcon(poi: MapPoi): String {
        val poiCategory = getPoiCategory(poi)
        val categoryImage = poiCategory?.categoryImageUrl
        return if (categoryImage.isNullOrEmpty()) {
            poi.iconUrl
        } else {
            categoryImage
        }?.replace("http://", "https://", false) ?: ""
    }

    fun getCategoryMapIcon(poi: MapPoi): String {
        val mapIcon = poi.iconUrl

        val poiCategory = getPoiCategory(poi)
        val categoryImage = poiCategory?.categoryImageUrl
        // Same selection as getCategoryIcon, but without the empty-string fallback for a null
        // result.
        return if (categoryImage.isNullOrEmpty()) {
            mapIcon
        } else {
            categoryImage
        }.replace("http://", "https://", false)
    }

    fun getCategorySelectedMapIcon(poi: MapPoi): String {
        val mapIcon = poi.iconUrl

        val poiCategory = getPoiCategory(poi)
        // The selected-state image is used. A null URL becomes "", which falls back to the POI's
        // icon.
        val categoryImage = poiCategory?.categorySelectedImageUrl ?: ""
        return if (categoryImage.isNullOrEmpty()) {
            mapIcon
        } else {
            categoryImage
        }.replace("http://", "https://", false)
    }

    private fun getPoiCategory(poi: MapPoi): MapCategory? {
        for (mapCategory in mapCategories) {
            // Only the POI's first category id is compared, ignoring case, with each categoryId.
            // The first category that matches wins, and a POI with no categories gets null.
            if (poi.multiCategories.isNotEmpty() && ((poi.multiCategories[0] as MapPoiMultiCategories?)?.id ?: "").equals(
                    mapCategory.categoryId, ignoreCase = true
                )
            ) {
                return mapCategory
            }
        }
        return null
    }

    @JvmStatic
    fun getSavedFilters(context: Context): MutableList<String> {
        val preferences = context.getSharedPreferences(EM_KIT_PREFERENCES, Context.MODE_PRIVATE)
        var itemsList = mutableListOf<String>()
        // A missing key reads as "" and yields an empty list.
        val favoritesString = preferences.getString("selected_filter_items", "")
        try {
            if (favoritesString!!.isNotEmpty()) {
                val favorites = JSONArray(favoritesString)
                for (i in 0 until favorites.length()) {
                    itemsList.add(favorites.getString(i))
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON drops any items parsed so far and returns an empty list.
            itemsList = ArrayList()
        }
        return itemsList
    }

    @JvmStatic
    fun getCategoriesText(categories: List<MapPoiMultiCategories>): String {
        val stringBuilder = StringBuilder()
        // Names are joined with ", ": ["Food","Shops"] gives "Food, Shops", and an empty list
        // gives "".
        if (categories.isNotEmpty()) {
            stringBuilder.append(categories[0].name)
            if (categories.size > 1) {
                for (i in 1 until categories.size) {
                    stringBuilder.append(", ").append(categories[i].name)
                }
            }
            return stringBuilder.toString()
        }
        return  ""
    }

    @JvmStatic
    fun handleMapActions(context: Context, poi: MapPoi, mapPoiAction: MapPoiAction) {
        // The URI scheme for in-app web links is built from a string resource, and the web-link
        // and website actions use it.
        val emkit = "emkit" + context.getString(R.string.emkitAPIKey)
        var actionIntent: Intent? = null

        when (mapPoiAction.type) {
            "POI_CUSTOM_WEBLINK" -> {
                actionIntent = Intent(Intent.ACTION_VIEW)
                // The target URL is percent-encoded so it survives as a single query parameter.
                actionIntent.data = Uri.parse(emkit + "://weburl?url=" + Uri.encode(mapPoiAction.customUrl))
                actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            "POI_CUSTOM_DEEPLINK" -> {
                actionIntent = Intent(Intent.ACTION_VIEW)
                actionIntent.data = Uri.parse(mapPoiAction.customUrl)
                actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            "POI_VZ_DIRECTIONS", "POI_OUTDOOR_DIRECTIONS" -> {
                // When that package is installed, navigation goes by address. With an empty
                // address it goes by coordinates instead.
                if (AndroidUtils.isPackageInstalled("com.waze")) {
                    var navigationIntentUri = Uri.parse(
                        "waze://?q=" + poi.address + "&navigate=yes"
                    )
                    if (poi.address.isNullOrEmpty()) {
                        navigationIntentUri = Uri.parse(
                            "waze" + "://?ll=" + poi.latitude + "," + poi.longitude + "&navigate=yes"
                        )
                    }
                    actionIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(navigationIntentUri.toString())
                    )
                } else {
                    // Otherwise a coordinate-based navigation URI is used.
                    val navigationIntentUri =
                        "google.navigation:q=" + poi.latitude + "," + poi.longitude
                    actionIntent = Intent(Intent.ACTION_VIEW)
                    actionIntent.data = Uri.parse(navigationIntentUri)
                }
            }
            "POI_WEBSITE" -> {
                actionIntent = Intent(Intent.ACTION_VIEW)
                actionIntent.data = Uri.parse(emkit + "://weburl?url=" + Uri.encode(poi.websiteUrl))
                actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            "POI_CALL" -> {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call.
                actionIntent = Intent(Intent.ACTION_DIAL)
                actionIntent.data = Uri.parse("tel:" + poi.phoneInfo.e164FormatNumber)
            }
            "POI_LOCATE_ON_MAP" -> {
                // This action builds no intent: it focuses the POI, logs the event and asks the
                // listener to redraw with the back control.
                setFocusOn(poi)
                logEvent(context, "Navigate", "Map", poi.title)
                dataChangeListener.onUpdateLocations(true)
            }
        }

        // An unknown action type leaves the intent null and does nothing. A missing handler app is
        // caught so the call does not crash.
        if (actionIntent != null) {
            try {
                context.startActivity(actionIntent)
            } catch (ex: ActivityNotFoundException) {
                ex.toString()
            }
        }
    }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, category: String, label: String?) {
        val emEvent = LogEvent()
        // The user id is null when no context is given.
        emEvent.emp2UserId = context?.let { InitV2Utility.getInstance(it).getEmp2UserId() }
        emEvent.eventCategory = category
        emEvent.eventType = eventName
        emEvent.eventValue = label
        // Screen reference and session id are always sent empty.
        emEvent.screenReference = ""
        emEvent.sessionId = ""
        VzAnalyticsManager.logEventFwk(emEvent)
    }

    @JvmStatic
    fun logScreen(context: Context?, screenName: String?) {
        // Needs an Activity context. A null or non-Activity context fails the cast.
        VzAnalyticsManager.logScreenFwk((context as Activity), screenName)
    }
}
