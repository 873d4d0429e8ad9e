/*
 * Shows an about screen with a back button that pops the navigation stack, the installed app's
 * version name and the user id held by the shared EmkitMaster instance. All view lookups run in
 * onActivityCreated, so they depend on onCreateView having already inflated fragment_about.
 */
package com.lanmefen.superbowl.ui.about

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.ui.base.BaseFragment

class AboutFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    /**
     * Built on first use, which happens in onActivityCreated while the fragment is attached, and
     * then reused for the fragment's lifetime.
     */
    private val mEmkitMaster: EmkitMaster? by lazy {
        EmkitMaster.getInstance(context?.applicationContext)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<AppCompatTextView>(R.id.emkit_about_version)?.let {
            // Flag 0 asks only for basic package data. If the activity is gone, packageInfo is
            // null and the label is left with null text.
            val packageInfo = activity?.packageManager?.getPackageInfo(
                activity?.packageName ?: "",
                0
            )

            it.text = packageInfo?.versionName
        }

        requireView().findViewById<AppCompatTextView>(R.id.emkit_about_id)?.let {
            // Shows an empty string when either the instance or its id is null.
            it.text = mEmkitMaster?.sdkUserId ?: ""
        }

        // Long press copies the SDK user id to the clipboard
        requireView().findViewById<AppCompatTextView>(R.id.emkit_about_id)?.setOnLongClickListener {
            context?.let { ctx ->
                val clipboard = ContextCompat.getSystemService(
                    ctx,
                    ClipboardManager::class.java
                )
                // Copies the label's current text under an empty clip label, so an empty id copies
                // an empty string.
                val clip = ClipData.newPlainText(
                    "",
                    requireView().findViewById<AppCompatTextView>(R.id.emkit_about_id)?.text ?: ""
                )
                // The toast appears only if the clipboard service was obtained.
                clipboard?.let {
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(ctx, getString(R.string.copied_text_info), Toast.LENGTH_LONG)
                        .show()
                }
            }
            // Returning true consumes the long press, so it does not also count as a click.
            true
        }
    }
}
