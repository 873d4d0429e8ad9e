/*
 * Sets up the app when it starts. It enables analytics and Firebase, sets the map filter and
 * category colors, starts Emkit foreground tracking and job scheduling, and initializes
 * CoreConfig. It then registers a user-places listener and starts the geofence service. The places
 * listener switches the helper between in-stadium and out-of-stadium mode, logs the current places
 * as JSON, and refreshes DataCache when the place list changes.
 */
package com.lanmefen.superbowl

import androidx.multidex.MultiDexApplication

import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emkitmanager.utils.EmkitForegroundMaster
import com.alnovex.emkitproximity.holder.EmkitUserPlacesUpdatedNotifer
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier
import com.alnovex.emvenue.model.TMMemberDetails
import com.alnovex.initv2.model.EmkitUserPlacesData
import com.alnovex.mapsmanager.utils.VzMapsConfig
import com.lanmefen.superbowl.extensions.emkit_extensions.hasTheSameContentLike
import com.lanmefen.superbowl.network.CoreConfig
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.VerizonHelper
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.logs.Logger

import org.greenrobot.eventbus.Subscribe

class NFLApplication: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        VzAnalyticsManager.enableFireBase(this)
        FirebaseApp.initializeApp(applicationContext)

        VzMapsConfig.setFilterOnColor(R.color.map_filter_on)
        VzMapsConfig.setApplyColors(R.color.map_filter_on, R.color.white)
        VzMapsConfig.setCategoriesFontColor(R.color.white, R.color.black)
        VzMapsConfig.setCategoriesBackgroundColor(
                R.color.map_filter_on,
                R.color.white)

        EmkitForegroundMaster.init(this)
        // Job scheduling starts after the foreground tracker has been given the application.
        EmkitMaster.getInstance(this).startSchedulingJobs()

        CoreConfig.initialize(this)
        EmkitMaster.getInstance(applicationContext)
            .registerForEmkitUserPlaces(object : EmkitUserPlacesUpdatedNotifer {
                // Both the data and its userCurrentPlaces must be non-null, since the loop
                // dereferences them with !!.
                override fun oneMkitUserPlacesUpdated(emkitUserPlacesData: EmkitUserPlacesData?) {
                    // intercept turns true if any place name matches, ignoring case, and later
                    // places never reset it. For example, a list of "Gate A" and the matching name
                    // gives in-stadium mode, while an empty list gives out-of-stadium mode.
                    var intercept = false
                    for (place in emkitUserPlacesData!!.userCurrentPlaces!!) {
                        if ("Verizon Ultra Toss".equals(place.placeName, ignoreCase = true)) {
                            intercept = true
                        }
                    }

                    if (intercept) {
                        VerizonHelper.setInStadiumMode(applicationContext)
                    } else {
                        VerizonHelper.setOutStadiumMode(applicationContext)
                    }

                    // Gson turns the place list into a JSON array string for the debug log.
                    val message = Gson().toJson(emkitUserPlacesData?.userCurrentPlaces)
                    Logger.d( "#GeofenceListener",message)

                    if (emkitUserPlacesData != null) {
                        val currentPlaces = emkitUserPlacesData.userCurrentPlaces
                        // The subject emits true before locationCached is replaced, and only when
                        // the new list differs from the cached one, so an unchanged list triggers
                        // no update.
                        if (currentPlaces != null && !currentPlaces.hasTheSameContentLike(DataCache.locationCached)) {
                            DataCache.updateDataBaseOnLocationSubject.onNext(true)
                            DataCache.locationCached = emkitUserPlacesData.userCurrentPlaces ?: arrayListOf()
                        }
                    }
                }
            })

        EmkitMaster.getInstance(applicationContext)
            .startGeofenceService(object : EmkitUserPlacesNotifier {
                // The geofence callbacks only log the message, and the failure callback does
                // nothing.
                override fun emkitUserPlacesUpdated(message: String?) {
                    Logger.d("#Geofence",message?:"")
                }

                override fun emkitUserPlacesUpdateFailure() {
                }
            })
    }

    @Subscribe
    fun onEvent(tmMemberDetails: TMMemberDetails) {

    }
}
