/*
 * Shows a web page in an embedded WebView under its own navigation bar. onCreate reads the "url"
 * argument, and onCreateView inflates the binding. onViewCreated then configures the WebView and
 * wires the bar's buttons, so both setup steps rely on the binding already existing. The page
 * title from the chrome client fills the bar's title, and the web client's callbacks toggle the
 * progress indicator.
 */
package com.lanmefen.superbowl.ui.web_browser

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.FragmentWebBrowserBinding
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.utils.CustomWebClient
import com.lanmefen.utils.logs.Logger

class WebBrowserFragment : BaseFragment() {

    private lateinit var binding: FragmentWebBrowserBinding

    /**
     * Stays empty when the argument is missing or not a String, and an empty value means no page
     * is loaded.
     */
    private var webUrl: String = ""

    private val customChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title clears the text instead of leaving the previous page's title.
            binding.navbarTitle.text = title ?: ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast turns a missing or non-String value into an empty string instead of
            // throwing.
            webUrl = it.get("url") as? String ?: ""
            Logger.d("#WebBrowser url: $webUrl")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_browser, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWebView()
        setupUI()
    }

    private fun setupWebView() {
        val webview = binding.webview

        webview.settings?.builtInZoomControls = true
        webview.settings?.displayZoomControls = false
        webview.settings?.domStorageEnabled = true
        webview.settings?.javaScriptEnabled = true

        webview.setLayerType(View.LAYER_TYPE_NONE, null)

        // Progress shows before the first load. The first lambda given to CustomWebClient hides
        // it, and the second shows it again.
        showProgress()

        webview.webChromeClient = customChromeClient
        webview.webViewClient = CustomWebClient({ _, _ ->
            hideProgress()
        }, { _, _, _ ->
            showProgress()
        })

        // Back first walks the WebView's history and falls back to the activity only when no page
        // is left. Only back key-down is consumed, so key-up and other keys pass on.
        webview.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (webview.canGoBack()) webview.goBack() else activity?.onBackPressed()
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }

        if (webUrl.isNotEmpty()) webview.loadUrl(webUrl)
    }

    private fun setupUI() {
        binding.navBack.setOnClickListener {
            binding.webview.goBack()
        }
        binding.navForward.setOnClickListener {
            binding.webview.goForward()
        }
        binding.navRefresh.setOnClickListener {
            binding.webview.reload()
        }
        binding.navShare.setOnClickListener {
            // The url is null before any page has loaded.
            shareUrl(binding.webview.url)
        }
        binding.backBtn.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    internal fun shareUrl(url: String?) {
        val intent = Intent().apply {
            action  = Intent.ACTION_SEND
            type    = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        // Wraps the send intent in a chooser with an empty title, and starts nothing if the
        // fragment has no context.
        context?.let { ContextCompat.startActivity(it, Intent.createChooser(intent, ""), null) }
    }

}
