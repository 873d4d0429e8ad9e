/*
 * Runs the settings screen, which has a back button, a list built from the settings_list string
 * array, and a sign-out button shown only while the user is signed in. List taps arrive as the
 * row's text. That text is matched against fixed labels to open an email chooser, web or about
 * deep links, or the app's system settings page, or to flip the notification preference. Sign-out
 * first asks for confirmation. It then starts the EmkitMaster sign-out, logs out of PresenceSDK,
 * clears the stored authentication method and moves to the sign-in screen.
 */
package com.lanmefen.superbowl.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.ticketmaster.presencesdk.PresenceSDK
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.initv2.core.SignOutListener
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.extensions.handleDeepLink
import com.lanmefen.superbowl.extensions.isUserSignedIn
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.ui.settings.list.SettingsAdapter
import com.lanmefen.superbowl.utils.PreferenceHelper

class SettingsFragment : BaseFragment() {

    private var viewModel: SettingsViewModel? = null

    /**
     * Lazy because resources need the fragment to be attached. The first read happens when the
     * adapter is built.
     */
    private val array: ArrayList<String> by lazy { resources.getStringArray(R.array.settings_list).toCollection(ArrayList<String>()) }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Set in onActivityCreated, before any list click can reach onSettingsMenuClicked, which calls
     * notifyDataSetChanged on it.
     */
    lateinit var adapter: SettingsAdapter

    //region# UI
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        // requireView works here because onCreateView has already returned the inflated layout.
        requireView().findViewById<AppCompatImageView>(R.id.back_button).setOnClickListener {
            findNavController().popBackStack() }

        adapter = SettingsAdapter(
                context, array, this::onSettingsMenuClicked
        )
        requireView().findViewById<RecyclerView>(R.id.settings_list)?.adapter = adapter

        // Visibility is decided once here. After a successful sign-out, only the onSuccess
        // callback hides the button again.
        requireView().findViewById<AppCompatButton>(R.id.action_button)?.visibility = if (isUserSignedIn()) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatButton>(R.id.action_button)?.setOnClickListener {
            if (isUserSignedIn()) {
                activity?.let { activity->
                    showMessage(getString(R.string.warning), getString(R.string.logout_message), getString(R.string.yes),
                            getString(R.string.cancel), {
                        // Both listener callbacks hide the progress indicator again, whatever the
                        // sign-out result.
                        showProgress()
                        EmkitMaster.getInstance(activity.applicationContext).signOut(object : SignOutListener {
                            override fun onSuccess() {
                                hideProgress()
                                // Uses the nullable view because navigation to sign-in may already
                                // have removed this fragment's view when the callback arrives.
                                view?.findViewById<AppCompatButton>(R.id.action_button)?.visibility =
                                        View.GONE

                            }

                            override fun onFailure(errorMessage: String) {
                                hideProgress()
                            }
                        })
                        // These steps run right after signOut is called rather than inside its
                        // listener. So the PresenceSDK logout, the cleared authentication method
                        // and the navigation happen even if onFailure is reported later.
                        activity.applicationContext.let { context ->
                            PresenceSDK.getPresenceSDK(context).logOut()
                        }
                        PreferenceHelper.setAuthenticationMethod(activity, "")
                        findNavController().navigate(R.id.action_nav_settings_to_sign_in) },
                            null)
                }

            }
        }
    }

    private fun onSettingsMenuClicked(item: String?) {
        if(item != null) {
            // The list rows must carry exactly these texts. Any other text, or a null item, does
            // nothing.
            when (item) {
                "App Feedback" -> {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@example.com"))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback")
                    emailIntent.type = "message/rfc822"
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"))
                }
                "Terms And Conditions" -> {
                    // The page URL from resources is embedded as the url query value of the
                    // webview deep link.
                    handleDeepLink("nfleventsapp://webview?url=${getString(R.string.terms_of_service_url)}")
                }
                "Location Services" -> {
                    activity?.let {
                        // Builds a package: URI from the host activity's package name, so the
                        // system opens this app's details page.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            val uri = Uri.fromParts("package", it.packageName, null)
                            data = uri
                        }
                        it.startActivity(intent)
                    }
                }
                "Privacy Policy" -> {
                    handleDeepLink("nfleventsapp://webview?url=${getString(R.string.privacy_policy_url)}")
                }
                "About" -> {
                    handleDeepLink("nfleventsapp://about")
                }
                "Notifications" -> {
                    // Flips the stored flag: enabled becomes disabled and disabled becomes
                    // enabled.
                    if(PreferenceHelper.isNotificationEnabled(requireActivity())) PreferenceHelper.setNotificationEnabled(requireContext(), false)
                    else PreferenceHelper.setNotificationEnabled(requireContext(), true)

                    // Rebinds every row so the list reflects the changed preference.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
    //endregion

}
