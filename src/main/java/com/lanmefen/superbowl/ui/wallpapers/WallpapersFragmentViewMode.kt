/*
 * Loads the wallpaper menu list for phone or tablet and publishes it through LiveData, and
 * downloads a chosen image through the system DownloadManager. Both jobs run in viewModelScope on
 * the IO dispatcher, so they are cancelled when the view model is cleared. The download job polls
 * the request's status and shows a toast, with text from statusMessage, each time that text
 * changes.
 */
package com.lanmefen.superbowl.ui.wallpapers

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.BuildConfig
import com.lanmefen.superbowl.extensions.emkit_extensions.getMenuItems
import com.lanmefen.superbowl.models.ErrorResponse
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.view_models.BaseViewModel

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpapersFragmentViewMode(val isTabletDevice: Boolean) : BaseViewModel() {
    var cachedImageUrl: String? = null
    /**
     * Receives the items on a SuccessResponse and an empty list on an ErrorResponse; a response of
     * any other type leaves its value unchanged.
     */
    internal val wallpapersMenuListItems = MutableLiveData<List<MenuItem>>()

    fun getWallpapersMenuData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val emKit = EmkitMaster.getInstance(context.applicationContext)
            val menuId = if (isTabletDevice)
                BuildConfig.WALLPAPERS_DOWNLOAD_TABLET_MENU_ID
            else
                BuildConfig.WALLPAPERS_DOWNLOAD_MENU_ID
            val response = emKit.getMenuItems(menuId)
            if (response is SuccessResponse) {
                // postValue is required here because this code runs on an IO thread, not the main
                // thread.
                wallpapersMenuListItems.postValue(response.responseData)

            } else if (response is ErrorResponse) {
                wallpapersMenuListItems.postValue(emptyList())

            }
        }
    }

    fun downloadImage(activity: FragmentActivity?, url: String) {

        // Without a host activity there is no context for the DownloadManager service or the
        // toasts, so nothing is enqueued.
        if (activity == null)
            return
        // The standard Pictures directory name is used both for this mkdirs check and as the
        // directory type passed to setDestinationInExternalPublicDir below.
        val path = File(Environment.DIRECTORY_PICTURES)
        if (!path.exists()) {
            path.mkdirs()
        }

        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        // The title and the saved file name are both the text after the last slash, so
        // .../img/cup.jpg gives cup.jpg, and a URL with no slash keeps its whole text.
        val request = DownloadManager.Request(uri)  // Tell on which network you want to download file.
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(url.substring(url.lastIndexOf("/") + 1))
                .setDescription("")
                .setDestinationInExternalPublicDir(path.toString(), url.substring(url.lastIndexOf("/") + 1))
        val downloadId = downloadManager.enqueue(request)// enqueue puts the download request in the queue.
        // Filtering by this download's ID means each poll's cursor holds at most one row.
        val query = DownloadManager.Query().setFilterById(downloadId)

        // Poll the download status and toast each change of the status message
        viewModelScope.launch(Dispatchers.IO) {
            var downloading = true
            // A pending status maps to an empty message, which equals this start value and so
            // produces no toast.
            var lastMsg = ""
            // Only a successful or failed status, or a download that is gone, ends polling; paused
            // or pending downloads keep the loop running.
            while (downloading) {
                val cursor: Cursor = downloadManager.query(query)
                try {
                    // No row means the download was removed, so polling stops.
                    if (!cursor.moveToFirst()) {
                        downloading = false
                        continue
                    }
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)).let { it == DownloadManager.STATUS_SUCCESSFUL || it == DownloadManager.STATUS_FAILED }) {
                        downloading = false
                    }

                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    val msg = statusMessage(url, path, status)
                    if (msg != lastMsg) {
                        // Toasts must be shown on the main thread.
                        withContext(Dispatchers.Main) {
                            // show toast
                            if (!msg.isNullOrBlank())
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                        lastMsg = msg
                    }
                } finally {
                    // The cursor is closed on every pass, including the continue path, so cursors
                    // do not pile up while polling.
                    cursor.close()
                }
            }
        }
    }

}
