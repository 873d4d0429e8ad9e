/*
 * Tests the geofence path: the server's geofences are loaded into EmkitGeofenceMaster, and
 * transitions delivered to GeofenceTransitionsIntentService update the user's current places and
 * are sent to the server. A sightings submit to a URL where nothing listens reports failure. setUp
 * clears the singleton field of five classes by reflection so that each test builds them anew. The
 * companion's transition builds the intent that these tests and EmkitMasterTest hand to the
 * service.
 */
package com.alnovex.emkitproximity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.alnovex.cardsmanager.CardsTest
import com.alnovex.emkitproximity.manager.ProximityController
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier
import com.alnovex.emkitproximity.utils.EmkitPermissionHelper
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.holder.EmkitSightingsNotifier
import com.alnovex.initv2.retrofit.InitGeneralAPIService
import com.alnovex.initv2.model.EmkitUserPlacesData
import com.emcards.emkit.geo.EmkitGeofenceMaster
import com.google.android.gms.location.Geofence
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class GeofenceTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        for (type in listOf(EmkitGeoMaster::class.java, ProximityMaster::class.java, ProximityController::class.java,
                EmkitGeofenceMaster::class.java, EmkitPermissionHelper::class.java)) {
            // Fields whose type is the class itself are set to null so that the next getInstance
            // builds a new instance. set(null, null) works only on static fields, so every such
            // field must be static.
            type.declaredFields.filter { it.type == type }.forEach { it.isAccessible = true; it.set(null, null) }
        }
    }

    companion object {
        /** The intent that Play services sends to EmkitGeoMaster's PendingIntent for a transition. */
        fun transition(context: Context, type: Int, vararg geofenceIds: String): Intent {
            // Each geofence is kept as the bytes of its parcel, and the list goes under the
            // geofence_list extra next to the transition type.
            val fences = ArrayList<ByteArray>()
            for (id in geofenceIds) {
                // Geofence.Builder.build throws unless a request id, transition types, a region
                // and an expiration are all set. The request id is what the service matches
                // against its loaded geofences.
                val fence = Geofence.Builder().setRequestId(id).setCircularRegion(40.81, -74.07, 100f)
                    .setTransitionTypes(type).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
                val parcel = Parcel.obtain()
                (fence as Parcelable).writeToParcel(parcel, 0)
                fences.add(parcel.marshall())
                // The parcel's bytes have already been copied by marshall, so recycling it here
                // loses nothing.
                parcel.recycle()
            }
            return Intent(context, GeofenceTransitionsIntentService::class.java)
                .putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
        }
    }

    @Test
    fun geofencesComeFromTheServerAndTransitionsUpdateTheUserPlaces() {
        // The user id is kept to find this user's places and sightings on the server.
        val userId = CardsTest.initUser(context)
        val messages = mutableListOf<String?>()
        EmkitGeoMaster.getInstance(context).init(object : EmkitUserPlacesNotifier {
            override fun emkitUserPlacesUpdated(message: String?) { messages.add(message) }
            override fun emkitUserPlacesUpdateFailure() {}
        })
        StandIn.waitFor("the geofences") { EmkitGeofenceMaster.getInstance(context).geofenceList?.size == 4 }
        var places: EmkitUserPlacesData? = null
        ProximityMaster.getInstance(context).setEmkitUserPlacesUpdatedNotifer { places = it }

        Robolectric.buildIntentService(GeofenceTransitionsIntentService::class.java,
            transition(context, Geofence.GEOFENCE_TRANSITION_ENTER, "stadium", "fan-plaza")).create().handleIntent()
        // Entering two geofences at once adds both places, in the order of the ids given.
        assertEquals(listOf("Stadium", "Fan Plaza"), places!!.userCurrentPlaces!!.map { it.placeName })
        Robolectric.buildIntentService(GeofenceTransitionsIntentService::class.java,
            transition(context, Geofence.GEOFENCE_TRANSITION_EXIT, "fan-plaza")).create().handleIntent()
        // Exiting fan-plaza removes only that place.
        assertEquals(listOf("Stadium"), places!!.userCurrentPlaces!!.map { it.placeName })
        // The notifier given to init heard two updates, matching the two transitions.
        assertEquals(2, messages.size)

        val server = StandIn.server
        // The server ends with one stored place for the user, which is the state after the exit,
        // and with two sightings for the user.
        StandIn.waitFor("the places and sightings sent") {
            server.cardsGeo.userPlaces[userId]?.size() == 1 &&
                server.initIdentity.sightings.count { it.asJsonObject["vzUserId"].asString == userId } == 2
        }
        // Sightings that can't be sent (nothing listens at the URL) are reported as not sent.
        val closed = ServerSocket(0).use { it.localPort }
        // The sightingURL stored in emkit_info is pointed at the closed port.
        context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).edit().putString("sightingURL", "http://localhost:$closed/sightings").commit()
        var failed = false
        InitGeneralAPIService(context).submitSightings("{}", object : EmkitSightingsNotifier {
            // A success is an error here, so only onFailure can end the wait.
            override fun onSuccess(response: String?) = error("sent: $response")
            override fun onFailure() { failed = true }
        })
        StandIn.waitFor("the failure") { failed }
    }
}
