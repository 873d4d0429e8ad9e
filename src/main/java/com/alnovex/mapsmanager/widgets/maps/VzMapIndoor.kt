package com.alnovex.mapsmanager.widgets.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.mapsmanager.utils.EmkitMapUtility
import com.alnovex.mapsmanager.utils.MapsCoordinator
import com.lanmefen.utils.views.ViewLoadingListener
import java.io.File

/**
 * The indoor map: the current level's SVG (or image) in a web view, from the copy that
 * EmkitMapUtility.mapProcess saved under filesDir/maps/<locationId>/ when there is one, else from
 * its address. A POI focused on the level is shown through the action listener.
 */
class VzMapIndoor : FrameLayout {

    private val webView: SvgMapWebView
    private var loadingListener: ViewLoadingListener? = null
    private var actionListener: VzMapFragment.OnMapActionSelected? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        webView = SvgMapWebView(context)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loadingListener?.onLoaded()
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setLoadingListener(listener: ViewLoadingListener) {
        loadingListener = listener
    }

    fun setMapActionListener(listener: VzMapFragment.OnMapActionSelected) {
        actionListener = listener
    }

    fun updateAndShow(locationId: String?) {
        visibility = View.VISIBLE
        val level = MapsCoordinator.getSelectedMapItem() ?: return
        val image = if (level.mapSvgImage.isNullOrEmpty()) level.mapImage else level.mapSvgImage
        if (image.isNullOrEmpty()) return
        loadingListener?.onLoading()
        webView.loadUrl(localCopy(locationId, image)?.let { "file://" + it.absolutePath } ?: image)
        MapsCoordinator.getFocusOn()?.let { actionListener?.onShowPoiInfo(it) }
    }

    /** The file that mapProcess saved for this image: its last path segment with ".svg" added. */
    private fun localCopy(locationId: String?, image: String): File? {
        val file = File(context.filesDir, "maps/${locationId ?: EmkitMapUtility.locationId}/${image.substringAfterLast('/').trimStart()}.svg")
        return if (file.exists()) file else null
    }

    fun close() {
        visibility = View.GONE
    }

    fun hidePoiInfo() {
        MapsCoordinator.removePoiFocus()
    }
}
