/*
 * Sign-in screen whose only action is a tap on the sign-in image, which moves on through the
 * navigation graph.
 */
package com.lanmefen.superbowl.ui.sign_in

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.ui.base.BaseFragment

class SignInFragment : BaseFragment() {

    private lateinit var viewModel: SignInViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(SignInViewModel::class.java)
        // requireView works here because onCreateView has already returned the inflated layout.
        requireView().findViewById<AppCompatImageView>(R.id.sign_in_with_ticketmaster).setOnClickListener {
            openTicketmasterScreen()
        }
    }

    private fun openTicketmasterScreen() {
        // The action must start at the current destination, or navigate throws
        // IllegalArgumentException.
        findNavController().navigate(R.id.action_nav_sign_in_to_ticketmaster)
    }

}
