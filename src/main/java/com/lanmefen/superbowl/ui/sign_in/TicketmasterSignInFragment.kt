/*
 * Configures the Presence SDK with the app's consumer key and display name, then starts its login
 * in the ticketmaster_container view. A successful login passes its access token to EmkitMaster's
 * Ticketmaster sign-in; when that succeeds the backend's name is stored in lower case and the app
 * moves on to home, and when it fails a message is shown. Cancelling the Presence login goes back.
 */
package com.lanmefen.superbowl.ui.sign_in

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.VzUserProfile
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.utils.PreferenceHelper
import com.ticketmaster.presencesdk.PresenceSDK
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener
import com.ticketmaster.presencesdk.login.TMLoginApi
import kotlinx.coroutines.launch

/**
 * The destination of action_nav_sign_in_to_ticketmaster: the Presence SDK's login, then the SDK's
 * sign-in with the Ticketmaster token; the backend used (archtics or host) is the stored sign-in
 * method.
 */
class TicketmasterSignInFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ticketmaster_sign_in, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken once so that the SDK calls below get the application context rather than the
        // view's.
        val context = view.context.applicationContext
        PresenceSDK.getPresenceSDK(context).setConfig(getString(R.string.emvenue_tm_consumer_key), getString(R.string.emvenue_tm_display_name), true)
        PresenceSDK.getPresenceSDK(context).start(requireActivity(), R.id.ticketmaster_container, object : PresenceSimpleLoginListener() {
            override fun onLoginSuccessful(backendName: TMLoginApi.BackendName, accessToken: String) {
                EmkitMaster.getInstance(context).loginWithTicketmaster(accessToken, object : VzLoginNotifier() {
                    override fun onSuccess(userProfile: VzUserProfile) {
                        // The enum's name in lower case, e.g. HOST is stored as "host"; stored
                        // only after both sign-ins succeed.
                        PreferenceHelper.setAuthenticationMethod(context, backendName.name.lowercase())
                        launch { findNavController().navigate(R.id.action_nav_ticketmaster_sign_in_to_nav_home) }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // A null message shows an empty body, and the user stays on this screen.
                        showMessage("Sorry", message ?: "", "OK")
                    }
                })
            }

            override fun onLoginCancelled(backendName: TMLoginApi.BackendName) {
                // Pops this screen, going back to where sign-in was opened.
                launch { findNavController().popBackStack() }
            }
        })
    }
}
