/*
 * Drives the location permission flow under Robolectric. A host activity asks with a listener, and
 * the activity it started is built from its intent. Each system request is answered by hand. The
 * tests check which permissions are asked in turn, the rationale dialog between the foreground and
 * background requests, and the map the listener finally gets.
 */
package com.lanmefen.utils

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lanmefen.utils.android.AndroidPermissions
import com.lanmefen.utils.android.PermissionsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AndroidPermissionsTest {

    /**
     * Set only when the flow finishes; it stays null while the flow still waits, which the second
     * test checks.
     */
    private var results: MutableMap<String, Int>? = null

    /** Starts the flow from a host activity and launches the permission screen it asked for. */
    private fun startFlow(background: Boolean): AndroidPermissions {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AndroidPermissions.requestLocationAccess(host, object : PermissionsListener {
            override fun onResult(results: MutableMap<String, Int>) {
                this@AndroidPermissionsTest.results = results
            }
        }, background)
        // requestLocationAccess starts AndroidPermissions as its own activity; that intent is
        // taken here and the activity is set up from it.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(AndroidPermissions::class.java, intent).setup().get()
    }

    private fun answer(activity: AndroidPermissions, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application lets later checks such as hasFullAccessToLocations
        // see the grant; a denial only travels in the callback array.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val state = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { state })
    }

    /**
     * Robolectric gives each test a new Application, so the providers are set up again before
     * every test.
     */
    @Before
    fun startProviders() = StandIn.startProviders()

    @Test
    fun deniedForegroundLocationReachesTheListener() {
        val activity = startFlow(background = true)
        // Even with background wanted, the first request asks for fine location alone.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(activity, granted = false)
        assertEquals(PackageManager.PERMISSION_DENIED, results!![Manifest.permission.ACCESS_FINE_LOCATION])
        assertEquals(PackageManager.PERMISSION_DENIED, results!![Manifest.permission.ACCESS_BACKGROUND_LOCATION])
        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantedForegroundShowsTheRationaleThenAsksForBackground() {
        val activity = startFlow(background = true)
        answer(activity, granted = true)
        assertTrue(results == null)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the click posted, so the background request exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(activity, granted = true)

        assertEquals(PackageManager.PERMISSION_GRANTED, results!![Manifest.permission.ACCESS_FINE_LOCATION])
        assertEquals(PackageManager.PERMISSION_GRANTED, results!![Manifest.permission.ACCESS_BACKGROUND_LOCATION])
        assertTrue(AndroidPermissions.hasFullAccessToLocations())
    }

    @Test
    fun foregroundOnlyRequestEndsWithoutRationale() {
        val activity = startFlow(background = false)
        answer(activity, granted = true)
        assertEquals(mapOf(Manifest.permission.ACCESS_FINE_LOCATION to PackageManager.PERMISSION_GRANTED), results)
        assertFalse(AndroidPermissions.hasBackgroundAccessToLocations())
    }
}
