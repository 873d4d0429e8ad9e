/*
 * Feeds the running app two geofence enter transitions once its four geofences exist. After each
 * one, it checks the stadium mode, the cached place names and the values the location subject
 * published.
 */
package com.lanmefen.superbowl

import com.alnovex.emkitproximity.GeofenceTest
import com.alnovex.emkitproximity.GeofenceTransitionsIntentService
import com.emcards.emkit.geo.EmkitGeofenceMaster
import com.google.android.gms.location.Geofence
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.VerizonHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class PlacesTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()

    /** Play services hands the SDK a geofence transition, as on a device. */
    private fun transition(type: Int, id: String) = Robolectric.buildIntentService(GeofenceTransitionsIntentService::class.java,
        GeofenceTest.transition(context, type, id)).create().handleIntent()

    /** A15: the places the user is in set the stadium mode and the app's location cache. */
    @Test
    fun enteringTheUltraTossPlaceSetsTheInStadiumMode() {
        // Empties the static cache first, because it outlives a test and the name checks expect
        // only the places entered here, in order.
        DataCache.locationCached = arrayListOf()
        val host = started()
        // The count of four is what the started app registers; a transition sent earlier has no
        // geofence to match.
        host.waitFor("the geofences") { EmkitGeofenceMaster.getInstance(context).geofenceList?.size == 4 }
        val updates = DataCache.updateDataBaseOnLocationSubject.test()
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "stadium")
        assertEquals(2, VerizonHelper.getStadiumMode(context))
        assertEquals(listOf("Stadium"), DataCache.locationCached.map { it.placeName })
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "ultra-toss")
        assertEquals(1, VerizonHelper.getStadiumMode(context))
        assertEquals(listOf("Stadium", "Verizon Ultra Toss"), DataCache.locationCached.map { it.placeName })
        // drop(1) skips the first recorded value, so exactly two more values must have arrived,
        // both true.
        assertEquals(listOf(true, true), updates.values().drop(1))
    }
}
