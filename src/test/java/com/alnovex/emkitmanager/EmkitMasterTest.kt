/*
 * Exercises EmkitMaster end to end under Robolectric against StandIn's server. Each test starts
 * StandIn's providers, resets SdkSingletons and binds it to the application, then takes the
 * EmkitMaster instance. A test calls an asynchronous EmkitMaster method with a notifier whose
 * callbacks write into local variables, and StandIn.waitFor blocks until one of them is set. It
 * then asserts on that answer and on what the server recorded. The signUp helper gives the tests
 * that need one a fresh signed-in user, and InboxAnswer gives default inbox callbacks.
 */
package com.alnovex.emkitmanager

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import com.alnovex.venueidentity.holder.IdentityProfilePictureNotifier
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream
import android.content.Context
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.alnovex.emkitmanager.emkit.EmkitAboutActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.alnovex.cardsmanager.CardsTest
import com.alnovex.emkitmanager.emkit.holder.EmViewType
import com.alnovex.emkitmanager.emkit.holder.EmviewDisplayNotifier
import com.alnovex.emkitproximity.GeofenceTest
import com.alnovex.emkitproximity.GeofenceTransitionsIntentService
import com.alnovex.emkitproximity.notifier.EmkitUserPlacesNotifier
import com.alnovex.emvenue.holder.EmkitLiveScoreNotifier
import com.alnovex.emvenue.model.EmkitLiveScoreResponse
import com.alnovex.emvenue.websocket.GameScore
import com.alnovex.initv2.model.EmkitUserPlacesData
import com.alnovex.venuewallet.EcommerceWalletActivity
import com.alnovex.venuewallet.VenueWalletManager
import com.alnovex.venuewallet.holder.PrepareWalletNotifier
import com.emcards.emkit.geo.EmkitGeofenceMaster
import com.google.android.gms.location.Geofence
import com.alnovex.emvenue.tm.modern.TMSDKActivity as TicketmasterSignOn
import androidx.work.WorkManager
import com.alnovex.emkitmanager.emkit.holder.EmkitSearchNotifier
import com.alnovex.emvenue.model.TMMemberDetails
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.core.InitConfig
import com.alnovex.initv2.core.SignOutListener
import com.alnovex.initv2.holder.EmkitHandleActionNotifier
import com.alnovex.initv2.holder.LanmefenProxyNotifier
import com.alnovex.initv2.model.EmkitProxyEnum
import com.alnovex.initv2.model.EmkitProxyRequestObject
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprAuthenticationNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprByReservationIdNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprInitReservationsNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprReservationsNotifier
import com.alnovex.initv2.holder.EmkitInboxNotifier
import com.alnovex.initv2.holder.EmkitInitNotifier
import com.alnovex.initv2.holder.NotificationCatNotifier
import com.alnovex.initv2.holder.NotificationCategoriesNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.initv2.model.EmkitMessageObject
import com.alnovex.initv2.model.EmkitMessageObjectData
import com.alnovex.initv2.model.NotificationCategory
import com.alnovex.initv2.model.NotificationCategoryObject
import com.alnovex.venueidentity.Login
import com.alnovex.venueidentity.holder.TMSignUpNotifier
import com.alnovex.venueidentity.model.EmvUserData
import com.alnovex.venueidentity.model.IdentityTMSignUpData
import com.alnovex.venueidentity.utils.IdentityUtility
import com.google.gson.JsonParser
import com.lanmefen.utils.StandIn
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The app's Application as EmkitMaster needs it: EmkitMaster registers it on the event bus, where
 * the app's NFLApplication takes the Ticketmaster member.
 */
class SubscriberApplication : Application() {
    @Subscribe
    fun onEvent(details: TMMemberDetails) {
    }
}

/**
 * With this Config, RuntimeEnvironment.getApplication returns a SubscriberApplication in every
 * test, so the context that EmkitMaster registers on the bus has a subscriber method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SubscriberApplication::class)
class EmkitMasterTest {

    /**
     * Tests assert on the records this server holds, such as identityUsers, sdkUsers,
     * ticketsMembers and sightings, and not only on what the SDK kept locally.
     */
    private val server = StandIn.server
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp for each test, after the singletons are reset, so every test works on an
     * instance taken from the fresh SdkSingletons.
     */
    private lateinit var master: EmkitMaster

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        // getInstance comes last, so the instance is taken only after SdkSingletons has been reset
        // and given this context.
        master = EmkitMaster.getInstance(context)
    }

    /** Signs up as the app would, with the permissions that the SDK asks for allowed earlier. */
    private fun allowPermissions() = shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Signs a new user up (the stand-in server keeps every test's users: the address is unique). */
    private fun signUp(email: String = "${UUID.randomUUID()}@example.org", password: String = "pw"): Login {
        allowPermissions()
        // The fixed last name and postal code are what the sign-up test later finds in the
        // server's stored claims.
        val data = EmvUserData().apply { givenName = "Ada"; lastName = "Lovelace"; postalCode = "10115"; emailAddress = email; this.password = password }
        // The Login passed to registerUser as the notifier is the object that await returns.
        // Callers read its profile on success or its code on refusal.
        return Login().also { master.registerUser(data, it) }.await("sign-up")
    }

    @Test
    fun initSdkWaitsForThePermissionScreenThenTheSyncJobRenewsAStaleInit() {
        // Stays null until the EmkitInitNotifier is called with the SDK user id, and the wait
        // below polls it.
        var userId: String? = null
        // No location permission has been granted yet, so initSDK starts the permission screen
        // instead of answering at once. nextStartedActivity picks up that intent.
        master.initSDK(hashMapOf<String, Any>("deviceToken" to "fcm-1"), EmkitInitNotifier { userId = it })
        // No location permission yet: the SDK's permission screen asks for it, and the user allows.
        val intent = shadowOf(context as Application).nextStartedActivity
        // setup drives the activity through create, start and resume, and the permission request
        // recorded by the shadow is made along that path.
        val screen = Robolectric.buildActivity(EmkitPermissionActivity::class.java, intent).setup().get()
        val asked = shadowOf(screen).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The shadow application is granted the permissions before onRequestPermissionsResult
        // runs, so a permission check made while handling the result also sees them as granted.
        shadowOf(context).grantPermissions(*asked.requestedPermissions)
        // One PERMISSION_GRANTED per requested permission. For example, two asked permissions give
        // a results array of two grants, matching the length of requestedPermissions.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        StandIn.waitFor("init") { userId != null }
        // The id handed to the init notifier must be a key in the server's sdkUsers map.
        assertNotNull(server.initIdentity.sdkUsers[userId])

        // A day later the periodic sync initializes the SDK again.
        context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).edit().putLong("initReceivedTime", 1L).apply()
        master.startSchedulingJobs()
        StandIn.waitFor("the sync job") { InitConfig.buildInitCore(context).initReceivedTime!! > 1L }
        // The future's list holds one entry, so the job was enqueued exactly once under the unique
        // name EmkitSyncJob.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("EmkitSyncJob").get().size)
    }

    @Test
    fun signUpSignsInAndSignOutClearsTheLocalDataOnceTheServerConfirms() {
        // Kept so the server's identityUsers record can be found by it and so the same account can
        // sign in again after signing out.
        val email = "${UUID.randomUUID()}@example.org"
        val profile = signUp(email, "pw-1").profile!!
        // The uuid of the profile returned by sign-up is what IdentityUtility stores as the
        // identity GUID.
        assertEquals(profile.uuid, IdentityUtility.getInstance(context).identityGUID)
        assertTrue(master.isUserSignedIn)
        // The server stores the claims under "profile", with keys LastName and postalCode filled
        // from EmvUserData's lastName and postalCode.
        val claims = server.initIdentity.identityUsers[email]!!["profile"].asJsonObject
        assertEquals("Lovelace", claims["LastName"].asString)
        assertEquals("10115", claims["postalCode"].asString)
        // Captured before sign-out, because sdkUserId is null afterwards and this id is needed to
        // look up the server's record of the user.
        val userId = master.sdkUserId!!

        var signedOut: String? = null
        // Both callbacks set signedOut, one to "ok" and one to the error message, so the wait also
        // ends on a failure and the assert then shows the message.
        master.signOut(object : SignOutListener {
            override fun onSuccess() { signedOut = "ok" }
            override fun onFailure(errorMessage: String?) { signedOut = errorMessage }
        })
        StandIn.waitFor("sign-out") { signedOut != null }
        assertEquals("ok", signedOut)
        // The server's record of the user carries loggedOut true, and only then are the local
        // sign-in state and the SDK user id checked as cleared.
        assertTrue(server.initIdentity.sdkUsers[userId]!!["loggedOut"].asBoolean)
        assertFalse(master.isUserSignedIn)
        assertNull(master.sdkUserId)

        val data = EmvUserData().apply { userName = email; password = "pw-1" }
        // Signing in again with the same credentials yields the same profile uuid, so the account
        // outlives the sign-out.
        assertEquals(profile.uuid, Login().also { master.loginUser(data, it) }.await("sign-in").profile!!.uuid)
        val wrong = EmvUserData().apply { userName = email; password = "nope" }
        // A wrong password leaves no profile. The Login instead carries the server's 401 code.
        assertEquals(401, Login().also { master.loginUser(wrong, it) }.await("a wrong password").code)
    }

    @Test
    fun aTicketmasterSignUpMakesAMemberAndASecondOneOfTheSameEmailIsRefused() {
        // Both calls to the helper share this address, so the second sign-up is a duplicate of the
        // first.
        val email = "${UUID.randomUUID()}@example.org"
        // Returns the member response with a null code on success, or a null member with the
        // refusal code, so one helper serves both calls.
        fun signUpWithTicketmaster(): Pair<String?, Int?> {
            var member: String? = null
            var refused: Int? = null
            val data = IdentityTMSignUpData().apply { setEmail(email); setFirstName("Ada"); setLastName("Lovelace"); setPassword("Touchdown1") }
            master.signUpWithTicketMaster(data, object : TMSignUpNotifier {
                override fun onSuccess(response: String?) { member = response }
                override fun onFailure(code: Int, message: String?) { refused = code }
            })
            StandIn.waitFor("the Ticketmaster sign-up") { member != null || refused != null }
            return Pair(member, refused)
        }
        val member = signUpWithTicketmaster().first!!
        // The server keys ticketsMembers by a path ending in "/" plus the email. single fails
        // unless exactly one key matches, so exactly one member was made, and its value equals the
        // sign-up's response.
        assertEquals(member, server.initIdentity.ticketsMembers.entries.single { it.key.endsWith("/$email") }.value)
        // The second sign-up with the same email is refused with code 409.
        assertEquals(409, signUpWithTicketmaster().second)
    }

    @Test
    fun notificationCategoriesAreReadAndSet() {
        // Reading and setting categories is done for a signed-in user.
        signUp()
        fun categories(): List<NotificationCategoryObject> {
            var list: List<NotificationCategoryObject>? = null
            master.getNotificationCategories(object : NotificationCategoriesNotifier {
                override fun onSuccess(categories: List<NotificationCategoryObject>) { list = categories }
                override fun onFailure(message: String?) { throw AssertionError(message) }
            })
            StandIn.waitFor("the categories") { list != null }
            return list!!
        }
        // Before any change, every category the server returns is enabled.
        assertTrue(categories().all { it.isEnabled == true })
        var set: JSONObject? = null
        // Only Offers is sent, set to disabled. The read at the end shows that no other category
        // changed.
        master.setNotificationCategories(listOf(NotificationCategory("Offers", false)), object : NotificationCatNotifier {
            override fun onSuccess(response: JSONObject) { set = response }
            override fun onFailure(message: String?) { throw AssertionError(message) }
        })
        StandIn.waitFor("setting the categories") { set != null }
        // Read back from the server, Offers is now the only disabled category.
        assertEquals(listOf("Offers"), categories().filter { it.isEnabled == false }.map { it.categoryName })
    }

    @Test
    fun inboxMessagesTheirDeletionAndTheirActions() {
        signUp()
        fun messages(): List<EmkitMessageObject> {
            var data: EmkitMessageObjectData? = null
            master.getMessageDetails("12/31/2026 00:00:00", object : InboxAnswer() {
                override fun success(response: EmkitMessageObjectData) { data = response }
            })
            StandIn.waitFor("the messages") { data != null }
            // Both data and its content are asserted non-null here, so an answer without content
            // fails on this line.
            return data!!.content!!
        }
        val all = messages()
        // The server starts with messages 1, 2 and 3 in this order.
        assertEquals(listOf(1, 2, 3), all.map { it.id })
        var deleted = false
        // Only the no-argument success is overridden, so the deletion's answer is what ends the
        // wait. deleteMessage takes the id as a string.
        master.deleteMessage("1", object : InboxAnswer() { override fun success() { deleted = true } })
        StandIn.waitFor("the deletion") { deleted }
        // A fresh read no longer contains message 1.
        assertEquals(listOf(2, 3), messages().map { it.id })

        // A card message opens its card, also in the app's push form where the action id follows.
        val shadowApp = shadowOf(context as Application)
        // In the first link card_id is the second query parameter. In the second link there is no
        // "?" and card_id follows the scheme directly.
        for (link in listOf("emkit://card?x=1&card_id=7", "emkitNflE8Qw7ev://card_id=7&actionid=3")) {
            // all[2] is message 3 from the list read before the deletion. Its deeplinkUrl is
            // overwritten on each pass, so both link forms go through the same message.
            master.handleMessageAction(all[2].apply { deeplinkUrl = link }, object : EmkitHandleActionNotifier {
                override fun success(fragment: androidx.fragment.app.Fragment?) {}
                override fun failure(error: EmkitErrorCode) { throw AssertionError(error) }
            })
            // The started activity is checked right after the call with no wait, so
            // handleMessageAction must start the card screen before it returns.
            assertEquals("7", shadowApp.nextStartedActivity.getStringExtra("card_id"))
        }
    }

    /**
     * Each use overrides only the callback it waits for. failure throws an AssertionError that
     * carries the error code.
     */
    private abstract class InboxAnswer : EmkitInboxNotifier {
        override fun success(response: EmkitMessageObjectData) {}
        override fun success(count: Int) {}
        override fun success() {}
        override fun failure(error: EmkitErrorCode) { throw AssertionError(error) }
    }

    @Test
    fun searchFindsTheContentOfTheAsksCategoriesPageByPage() {
        // On failure answer becomes "failed", which parses as a JSON string rather than an object,
        // so asJsonObject throws and the test fails without waiting further.
        fun search(term: String, page: Int, count: Int): com.google.gson.JsonObject {
            var answer: String? = null
            master.getSearchResults(term, page, count, object : EmkitSearchNotifier {
                override fun onSearchSuccess(results: String) { answer = results }
                override fun onSearchFailure() { answer = "failed" }
            })
            StandIn.waitFor("the search") { answer != null }
            return JsonParser.parseString(answer).asJsonObject
        }
        // Four results in all with a page size of 2: page 1 holds results 1 and 2, and page 2
        // holds results 3 and 4.
        val stadium = search("stadium", 1, 2)
        assertEquals(4, stadium["totalResults"].asInt)
        assertEquals(listOf("Championship Game", "Halftime Show"), stadium["results"].asJsonArray.map { it.asJsonObject["title"].asString })
        assertEquals(listOf("Gate A", "How to get to the stadium"), search("stadium", 2, 2)["results"].asJsonArray.map { it.asJsonObject["title"].asString })
        // "offers" is not among the app's search categories.
        assertEquals(listOf("Fan Fest", "Food Court"), search("food", 1, 10)["results"].asJsonArray.map { it.asJsonObject["title"].asString })
    }

    @Test
    fun keyprReservationsOfTheSignedInUser() {
        signUp()
        // Answers are collected in arrival order. An "error" entry still counts, so each wait also
        // ends on a failure, and the failure then shows up in the later checks.
        val answers = mutableListOf<String>()
        master.getKeyprAuthenticationToken(object : KeyprAuthenticationNotifier {
            override fun onAuthenticationResultSuccess(token: String) { answers.add(token) }
            override fun onAuthenticationResultError() { answers.add("error") }
        })
        StandIn.waitFor("the KeyPR token") { answers.size == 1 }
        // Started only after the token has arrived, because each wait counts the answers so far.
        master.keyprInitReservations(object : KeyprInitReservationsNotifier {
            override fun onInitReservationsResultSuccess(reservation: String) { answers.add(reservation) }
            override fun onInitReservationsResultError() { answers.add("error") }
        })
        StandIn.waitFor("a new reservation") { answers.size == 2 }
        // answers[1] is the reservation made by keyprInitReservations. Its id is what both later
        // answers must contain.
        val id = JsonParser.parseString(answers[1]).asJsonObject["id"].asString
        // Both requests are sent before a single wait, so their answers may arrive in either
        // order, and the check below does not depend on that order.
        master.getKeyprReservations(object : KeyprReservationsNotifier {
            override fun onReservationsResultSuccess(reservations: String) { answers.add(reservations) }
            override fun onReservationsResultError() { answers.add("error") }
        })
        master.keyprByReservationID(object : KeyprByReservationIdNotifier {
            override fun onByReservationIdResultSuccess(reservation: String) { answers.add(reservation) }
            override fun onByReservationIdResultError() { answers.add("error") }
        })
        StandIn.waitFor("the reservations") { answers.size == 4 }
        // drop(2) leaves the two reservation answers, and each must mention the new reservation's
        // id.
        assertTrue(answers.drop(2).all { it.contains(id) })
    }

    @Test
    fun theProxyCarriesTheUsersJwtAndTheLocatorDataFindsTheZone() {
        signUp()
        // Each request goes to the same target path with the signed-in user's token attached, and
        // the helper returns the success data or "error".
        fun proxy(method: EmkitProxyEnum, payload: String): Any? {
            var answer: Any? = null
            master.eMkitProxy(EmkitProxyRequestObject().apply {
                targetUrl = "player/1/location/12"; requestType = method; contentType = "application/json"
                isAttachUserToken = true; this.payload = payload
            }, object : LanmefenProxyNotifier {
                override fun onProxyResultSuccess(data: Any) { answer = data }
                override fun onProxyResultError() { answer = "error" }
            })
            StandIn.waitFor("the proxy") { answer != null }
            return answer
        }
        // A GET before anything has been stored comes back as an error.
        assertEquals("error", proxy(EmkitProxyEnum.GET, ""))
        proxy(EmkitProxyEnum.PUT, "{\"locationDescription\":\"B-214\"}")
        // After the PUT, the same path returns the stored description.
        assertTrue((proxy(EmkitProxyEnum.GET, "") as String).contains("B-214"))

        // The locator of the app's ordering: player 1 (no external id yet) at locator 12.
        master.processLocatorData("12", false)
        // Polled with a safe call because locationData may still be null. The asserts after the
        // wait read it directly.
        StandIn.waitFor("the zone") { master.locationData?.zone != null }
        assertEquals("B", master.locationData.zone)
        assertEquals("B-214", master.locationData.locationDescription)
    }

    @Test
    fun theWalletLoadedAtSignInAnswersALaterPrepareAtOnce() {
        signUp()
        val wallet = VenueWalletManager.getInstance(context)
        // Signing up starts the wallet load. The wait ends once a config is held and no wallet API
        // call is in progress.
        StandIn.waitFor("the wallet") { wallet.configResponse != null && !wallet.isAPICallHappening }
        var prepared = false
        // Both error callbacks throw, so only onWalletPrepared can end the wait below.
        master.callWalletAPI(object : PrepareWalletNotifier {
            override fun onWalletPrepared() { prepared = true }
            override fun onWalletPrepareError() = error("no code")
            override fun onWalletPrepareError(errorCode: EmkitErrorCode?) = error("$errorCode")
        })
        StandIn.waitFor("the answer") { prepared }
    }

    @Test
    fun ticketmasterSignOnSignsTheSdkUserInForTheWalletThatWaitedForIt() {
        allowPermissions()
        var failure: EmkitErrorCode? = null
        // With no user signed in, asking for the wallet EmView marks the flow as SDK-invoked. The
        // notifier only records a failure, and the test checks at the end that none came.
        master.displayEmView(EmViewType.EMVIEW_WALLET, hashMapOf("primaryColor" to "#013369"), EmviewDisplayNotifier { failure = it })
        assertTrue(master.isSDKInvokedFlow)
        // The Ticketmaster sign-on screen: the Presence SDK's form, then ExternalLogin to the SDK.
        val intent = TicketmasterSignOn.getConfigIntent(context, "standin-consumer", "Fans", "42", "Sign in", "Log out",
            "Close", null, null, false, true)
        val screen = Robolectric.buildActivity(TicketmasterSignOn::class.java, intent).setup().get()
        // The email and password fields and the sign-in button are found by their tags inside
        // frame_container.
        val form = screen.requireViewById<View>(com.alnovex.emvenue.R.id.frame_container)
        form.findViewWithTag<EditText>("email").setText("fan@example.com")
        form.findViewWithTag<EditText>("password").setText("secret")
        form.findViewWithTag<Button>("signin").performClick()
        // The screen finishes once the SDK sign-in has completed, so isFinishing is the signal
        // that the wait uses.
        StandIn.waitFor("the SDK's sign-in") { screen.isFinishing }
        assertTrue(master.isUserSignedIn)
        // After the sign-in the SDK-invoked flag is cleared, and the next activity started is the
        // wallet that was waiting.
        assertFalse(master.isSDKInvokedFlow)
        assertEquals(EcommerceWalletActivity::class.java.name, shadowOf(context as Application).nextStartedActivity.component!!.className)
        assertNull(failure)
    }

    @Test
    fun liveScoreHandsOnTheGameOfTheVenue() {
        // initEmvenue is called before getLiveScore.
        master.initEmvenue()
        var game: EmkitLiveScoreResponse? = null
        master.getLiveScore(object : EmkitLiveScoreNotifier {
            override fun gameDetails(scoreResponse: EmkitLiveScoreResponse) { game = scoreResponse }
            // Only gameDetails is awaited, and score updates are ignored.
            override fun onLiveScoreSuccess(score: GameScore) {}
            override fun onLiveScoreFailure(message: String) { throw AssertionError(message) }
        })
        StandIn.waitFor("the game") { game != null }
        assertEquals("Stand-in Lions", game!!.gameScore.homeTeam)
        assertEquals("score/g1", game!!.messageQueueTopicPath)
    }

    @Test
    fun theAppsPlacesNotifierHearsOfThePlacesTheUserEnters() {
        CardsTest.initUser(context)
        master.startGeofenceService(object : EmkitUserPlacesNotifier {
            override fun emkitUserPlacesUpdated(message: String?) {}
            override fun emkitUserPlacesUpdateFailure() {}
        })
        // The four geofences must be loaded before a transition is delivered.
        StandIn.waitFor("the geofences") { EmkitGeofenceMaster.getInstance(context).geofenceList?.size == 4 }
        var places: EmkitUserPlacesData? = null
        master.registerForEmkitUserPlaces { places = it }
        // handleIntent runs the service's work on the test thread, so places is set by the time
        // the next line runs.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService::class.java,
            GeofenceTest.transition(context, Geofence.GEOFENCE_TRANSITION_ENTER, "stadium")).create().handleIntent()
        // The geofence id "stadium" shows up as the place named Stadium.
        assertEquals(listOf("Stadium"), places!!.userCurrentPlaces!!.map { it.placeName })
    }

    @Test
    fun aProfilePictureTakenWithTheCameraIsHandedBackByItsPath() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // One entry per answer in arrival order: the path on success, null on failure.
        val heard = ArrayList<String?>()
        val notifier = object : IdentityProfilePictureNotifier {
            override fun onProfilePictureSuccess(imagePath: String) { heard.add(imagePath) }
            override fun onProfilePictureFailure() { heard.add(null) }
        }
        // Each call starts EmkitProfilePictureActivity through initiateProfilePictureUpload, and
        // setup brings up the choice dialog read below.
        fun upload(): Activity {
            master.initiateProfilePictureUpload(notifier)
            return Robolectric.buildActivity(EmkitProfilePictureActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        }
        // Take photo: the camera writes the picture where it is asked to.
        val screen = upload()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The camera request the screen started. Its EXTRA_OUTPUT URI gives the file path to write
        // to.
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        val file = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!
        // Writes a 600 by 800 PNG to that path before the result is delivered, as the camera app
        // would.
        FileOutputStream(file).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result carries no data intent, so the picture is found through the path given in
        // EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        // The notifier is handed the same path that the camera was asked to write to.
        assertEquals(listOf(file), heard)
        assertTrue(screen.isFinishing)
        // The choice dismissed: none was taken.
        upload()
        // Cancelling the dialog and then idling the main looper lets the cancel handling run
        // before the assert, which then finds null added after the path.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(file, null), heard)
    }

    @Test
    fun anSdkPushIsShownAndItsNotificationOpensItsLink() {
        // type and campaign_id are present but empty.
        val push = Bundle().apply {
            putString("title", "Gates open"); putString("message", "Gates open at six.")
            putString("link", "emkitNflE8Qw7ev://card_id=7&actionid=3"); putString("type", ""); putString("campaign_id", "")
        }
        val notifications = EmkitNotificationMaster.getInstance(context)
        // This bundle counts as an EmKit payload, while a bundle holding only an https link and a
        // title does not.
        assertTrue(notifications.isEmKitPayload(push))
        assertFalse(notifications.isEmKitPayload(Bundle().apply { putString("link", "https://example.org"); putString("title", "Hi") }))
        notifications.processeMkitPayload(Intent(context, EmkitAboutActivity::class.java), push)
        // single requires exactly one posted notification.
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Gates open", shadowOf(shown).contentTitle)
        // The notification's content intent carries the push link as its data URI.
        assertEquals(Uri.parse("emkitNflE8Qw7ev://card_id=7&actionid=3"), shadowOf(shown.contentIntent).savedIntent.data)
    }
}
