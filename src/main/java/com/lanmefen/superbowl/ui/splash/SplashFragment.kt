/*
 * Shows the splash layout and, three seconds after the first resume, decides where the app goes
 * next. A main-thread coroutine does the wait, onPause cancels it, and flowStarted keeps later
 * resumes from starting it again. On a first launch, SDK sign-in state is cleared and a marker is
 * stored in shared preferences. The first non-negative app version from DataCache then picks the
 * route: a version at or below the build constant leads to a location permission request, then
 * auto sign-in, then home or sign-in; a higher version clears data and opens the force-upgrade
 * deep link.
 */
package com.lanmefen.superbowl.ui.splash

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.ticketmaster.presencesdk.PresenceSDK
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.initv2.core.SignOutListener
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.VzUserProfile
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.extensions.handleDeepLink
import com.lanmefen.superbowl.extensions.isUserSignedIn
import com.lanmefen.superbowl.models.NoneAnimation
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.PreferenceHelper
import com.lanmefen.utils.android.AndroidPermissions
import com.lanmefen.utils.android.PermissionRationale
import com.lanmefen.utils.android.PermissionsListener
import com.lanmefen.utils.logs.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment: BaseFragment() {

    /**
     * Assigned in onActivityCreated; nothing else in this class reads it.
     */
    private var viewModel: SplashViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
    }

    /**
     * Only the timer coroutine sets this, after its delay finishes, so a pause before the three
     * seconds are up leaves it false and the next resume waits the full time again.
     */
    private var flowStarted = false

    /**
     * Holds the pending delayed check so onPause can cancel it; null when no wait is pending.
     */
    private var timerJob: Job? = null

    /**
     * The first resume schedules the delayed check; resuming after the permission screen does not
     * run the flow again.
     */
    override fun onResume() {
        super.onResume()
        if (!flowStarted) {
            startTimer()
        }
    }

    override fun onPause() {
        // A pause at, say, two seconds discards the wait, so nextFragment does not run while the
        // fragment is paused.
        timerJob?.cancel()
        timerJob = null
        super.onPause()
    }

    private fun startTimer(){
        // Cancelling any earlier job keeps at most one delayed check pending.
        timerJob?.cancel()
        timerJob = CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            // Set before navigation starts, so a resume caused by the permission dialog does not
            // start a second timer.
            flowStarted = true
            nextFragment()
        }
    }

    private fun nextFragment(){
        // A missing or empty "first_install" value marks a first launch: stored sign-in state is
        // cleared, then the marker is written so later launches skip this step.
        val firstInstall = activity?.getSharedPreferences("first_install", Context.MODE_PRIVATE)
        val str = firstInstall?.getString("first_install", "")
        if (str == "" || str == null) {
            clearData()
            firstInstall?.edit()?.putString("first_install", "installed")?.apply()
        }

        // The subscription lives in compositeDisposable. A BehaviorSubject hands over its latest
        // value straight away; the first version from the server decides, once.
        this.compositeDisposable.add(DataCache.appVersionBehaviorSubject.filter { (it.version ?: -1) >= 0 }.take(1).subscribe { version ->
            // Versions above this build's code require the user to upgrade
            if ((version.version ?: -1) <= 1634317) {
                checkPermissions()
            } else {
                clearData()
                handleDeepLink("nfleventsapp://force-upgrade", false, NoneAnimation(), false, R.id.nav_splash, true)
            }
        })
    }

    /**
     * Logs out of PresenceSDK, blanks the stored authentication method and signs out of
     * EmkitMaster; the sign-out result is ignored either way.
     */
    private fun clearData(){
        PresenceSDK.getPresenceSDK(context).logOut()

        this.context?.let {
            PreferenceHelper.setAuthenticationMethod(it, "")
        }

        EmkitMaster.getInstance(this.context).signOut(object : SignOutListener {
            override fun onSuccess() {
            }

            override fun onFailure(errorMessage: String) {
            }
        })
    }

    private fun checkPermissions() {


        // The rationale is configured before the request is made, so the request call can use it.
        AndroidPermissions.setLocationRationale(
            PermissionRationale().apply {
                title = "Background Location"
                text =
                        "This application collects location data in the background to enable the feature of location-based push notifications. Notifications will contain important information related to event guidelines, safety, and event day experience within specific locations."
            }
        )
        AndroidPermissions.requestLocationAccess(
            activity as AppCompatActivity,
            object : PermissionsListener {
                // Granted or denied, the flow always goes on to auto sign-in; the results are only
                // logged.
                override fun onResult(results: MutableMap<String, Int>) {
                    Logger.e("PERMISSIONS", results.toString())
                    checkAutoSignIn()
                }

            },
            true
        )
    }

    /**
     * A successful auto sign-in goes to home; on failure, isUserSignedIn picks home or the sign-in
     * screen.
     */
    private fun checkAutoSignIn() {
        EmkitMaster.getInstance(activity).autoSignIn(
            object : VzLoginNotifier() {
                override fun onSuccess(response: VzUserProfile) {
                    findNavController().navigate(R.id.action_nav_splash_to_nav_home)
                }

                override fun onFailure(status: Int, errorMessage: String) {
                    if (this@SplashFragment.isUserSignedIn()) {
                        this@SplashFragment.findNavController().navigate(R.id.action_nav_splash_to_nav_home)
                    }else {
                        this@SplashFragment.findNavController()
                            .navigate(R.id.action_nav_splash_to_nav_sign_in)
                    }
                }
            }
        )
    }
}
