/*
 * Shows a stadium map page, taken from the "url" argument, in a WebView under a title bar, and
 * keeps a progress indicator up while the page loads. onCreate reads the URL before the view
 * exists. onViewCreated then configures the WebView, sets the title and wires the back button. The
 * hardware Back key and the bar button both end in the activity's back press, but the key listener
 * first steps back through the WebView's own history.
 */
package com.lanmefen.superbowl.ui.map_webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.FragmentMapWebviewBinding
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.utils.CustomWebClient

class MapWebViewFragment : BaseFragment() {

    private lateinit var binding: FragmentMapWebviewBinding
    private var webUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "url" argument, or one that is not a String, leaves this empty, and
            // setupWebView then loads nothing.
            webUrl = it["url"] as? String ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map_webview, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWebView()
        setupView()
        setupListeners()
    }

    private fun setupView() {
        binding.navbarTitle.setText(R.string.stadium_maps)
    }

    private fun setupListeners() {
        binding.backBtn.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Progress is shown before the client is attached, so it is visible from the start. The client
     * then hides it through the first callback passed and shows it again through the second.
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView() {
        val webview: WebView = binding.webview
        webview.settings?.builtInZoomControls = true
        webview.settings?.displayZoomControls = false
        webview.settings?.domStorageEnabled = true
        webview.settings?.javaScriptEnabled = true
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        webview.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webview.setLayerType(View.LAYER_TYPE_NONE, null)
        showProgress()

        webview.webViewClient = CustomWebClient(
            { _, _ ->
                hideProgress()
            },
            { _, _, _ ->
                showProgress()
            })
        // Only the key-down of Back is handled, so a single press is not acted on twice. Returning
        // true consumes it, while every other key returns false and gets default handling.
        webview.setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)
            ) {
                if (webview.canGoBack()) {
                    webview.goBack()
                } else {
                    activity?.onBackPressed()
                }
                true
            } else {
                false
            }
        }
        if (webUrl.isNotEmpty()) {
            webview.loadUrl(webUrl)
        }
    }
}
