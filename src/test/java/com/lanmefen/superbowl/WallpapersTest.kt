package com.lanmefen.superbowl

import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import launcher.AppHost
import launcher.HostWallpaper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

class WallpapersTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()
    private val images = "http://127.0.0.1:" + context.resources.getInteger(R.integer.stand_in_server_port) + "/app/wallpapers/"

    /** The running app on the wallpapers screen, its menu shown. */
    private fun wallpapers(): AppHost = started().also { host ->
        host.open("nfleventsapp://wallpapers")
        host.waitFor("the wallpapers") { list(host).childCount > 0 }
    }

    private fun list(host: AppHost) = host.find("list") as RecyclerView

    /** A long press on the menu item at this position, as a person asks for its actions. */
    private fun pressed(host: AppHost, position: Int) {
        list(host).getChildAt(position).performLongClick()
        host.settle()
    }

    /** A13: the phone's menu; a long press sets the item's image, fetched from the server, as the wallpaper. */
    @Test
    fun thePhoneMenuSetsAnImageAsTheWallpaper() {
        val host = wallpapers()
        assertEquals(2, list(host).adapter!!.itemCount)
        pressed(host, 1)
        host.tap("Set as wallpaper")
        val wallpaper = Shadow.extract<HostWallpaper>(WallpaperManager.getInstance(context))
        host.waitFor("the wallpaper") { wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        val bitmap = wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(720 to 1280, bitmap.width to bitmap.height)
        assertEquals("Wallpaper has been changed", ShadowToast.getTextOfLatestToast())
    }

    /** A13: save to gallery downloads the image into Pictures and tells when it is done. */
    @Test
    fun saveToGalleryDownloadsTheImage() {
        val host = wallpapers()
        pressed(host, 0)
        host.tap("Save to gallery")
        val downloads = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        host.waitFor("the download") { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(images + "field.png", request.uri.toString())
        assertEquals("field.png", request.destination.lastPathSegment)
        // Android's download manager fetches it and reports it done.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        host.waitFor("the message") { ShadowToast.getTextOfLatestToast()?.startsWith("Image downloaded") == true }
        assertEquals("Image downloaded successfully in ${Environment.DIRECTORY_PICTURES}/field.png", ShadowToast.getTextOfLatestToast())
    }

    /** A13: a tablet gets the tablet's menu. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun aTabletGetsTheTabletMenu() {
        val host = wallpapers()
        assertEquals(1, list(host).adapter!!.itemCount)
    }
}
