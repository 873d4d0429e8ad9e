/*
 * Sets up a web view with JavaScript and DOM storage on, a plain WebViewClient so that links load
 * in the view itself, and one WebChromeClient of its own that passes titles, progress and icons to
 * each client added with addWebChromeClient, in the order they were added.
 */
package com.lanmefen.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A web view that keeps its links inside itself and passes page titles and progress to every
 * WebChromeClient added to it.
 */
@SuppressLint("SetJavaScriptEnabled")
class VenWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val chromeClients = mutableListOf<WebChromeClient>()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        // Only these three callbacks reach the added clients; setting webChromeClient again from
        // outside would end the fan-out.
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                chromeClients.forEach { it.onReceivedTitle(view, title) }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                chromeClients.forEach { it.onProgressChanged(view, newProgress) }
            }

            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                chromeClients.forEach { it.onReceivedIcon(view, icon) }
            }
        }
    }

    fun addWebChromeClient(client: WebChromeClient) {
        chromeClients.add(client)
    }
}
