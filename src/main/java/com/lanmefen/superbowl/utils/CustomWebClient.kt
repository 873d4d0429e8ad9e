/*
 * WebView client that passes page start and finish to the caller's callbacks and takes over
 * navigation itself. Intent, mailto and market links go to handleIntent, which hands them to an
 * outside activity. Other URLs are loaded again into the same WebView. Both
 * shouldOverrideUrlLoading overloads return true unless handleIntent has no view to work with.
 */
package com.lanmefen.superbowl.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebClient(val pageFinished: (WebView, String) -> Unit, val pageStarted: (WebView, String, Bitmap?) -> Unit) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        pageFinished.invoke(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        pageStarted.invoke(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Only these three schemes leave the WebView. For example, a mailto link goes to
        // handleIntent, and that Boolean is returned unchanged.
        if (request?.url?.scheme == "intent" || request?.url?.scheme == "mailto" || request?.url?.scheme == "market")
            return handleIntent(view, request.url.toString())

        // Other URLs are loaded into the same view and true is returned, so WebView does not load
        // them a second time. A null request or URL loads nothing but still returns true.
        request?.let { r -> r.url?.let { view?.loadUrl(it.toString()) } }
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The String overload checks only the intent prefix, so mailto and market URLs are loaded
        // into the view by the else branch.
        if (url != null && url.startsWith("intent")) {
            return handleIntent(view, url)

        } else {
            if (url != null) {
                view?.loadUrl(url)
            }
        }

        return true
    }

    private fun handleIntent(webView: WebView?, uri: String): Boolean{
        try {
            if(webView != null) {
                val urlContent: Uri? = Uri.parse(uri)
                // Intent URIs are parsed with URI_INTENT_SCHEME. Adding CATEGORY_BROWSABLE and
                // clearing component and selector make the intent resolve by action, data and
                // categories rather than by an explicit target named in the URI.
                if(urlContent?.scheme == "intent") {
                    val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    webView.context.startActivity(intent)
                } else {
                    // Mailto and market URIs open through a plain ACTION_VIEW.
                    webView.context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    )
                }

                return true
            } else {
                // Without a view there is no context to start an activity from, so false lets
                // WebView handle the URL.
                return false
            }
        } catch (e: Exception) {
            // Parse errors and a missing handler activity are caught here, and the URL is still
            // reported as handled.
            return true
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
    }
}
