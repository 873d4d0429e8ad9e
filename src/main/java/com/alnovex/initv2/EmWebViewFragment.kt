/*
 * Shows a web page in a VenWebView and copies the page title into a header in the hosting
 * activity. getInstance stores the URL in the fragment arguments, and onCreateView reads it back
 * and loads it. The chrome client then passes each received title to handleHeaderLayout.
 */
package com.alnovex.initv2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.lanmefen.utils.views.VenWebView

class EmWebViewFragment : Fragment() {
    companion object {

        private var WEB_URL_ARG = "webUrlArgument"

        fun getInstance(context: Context, webUrl: String): EmWebViewFragment {

            // create a new instance
            val bundle = Bundle()
            // The URL travels in the arguments bundle, which onCreateView reads back.
            bundle.putString(WEB_URL_ARG, webUrl)
            val fragment = EmWebViewFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.emkit_custom_webview, container, false)

        val webviewTitleTextView = rootView.findViewById<View>(R.id.emkit_webview_title) as TextView
        val webview = rootView.findViewById<View>(R.id.webview) as VenWebView
        // Without arguments nothing loads, but the title listener is still attached.
        if (arguments != null) {
            val webUrl = arguments!!.getString(WEB_URL_ARG)
            arguments!!.getString("event_title")
            arguments!!.getString("link_type")
            // The !! throws if the bundle holds no URL under WEB_URL_ARG.
            webview.loadUrl(webUrl!!)
        }
        webview.addWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Each title the page reports is forwarded to the activity header.
                handleHeaderLayout(title)
            }
        })
        return rootView
    }

    private fun handleHeaderLayout(webViewTitle: String) {
        // The header is looked up in the hosting activity, not in this fragment's view, and the
        // title is set only when that header exists and is a RelativeLayout.
        val headerWizardLayout = activity?.findViewById<View>(R.id.webview_header_layout)
        if (headerWizardLayout is RelativeLayout) {
            val webTitle: TextView = activity!!.findViewById<View>(R.id.webpage_title) as TextView
            webTitle.text = webViewTitle
        }
    }
}
