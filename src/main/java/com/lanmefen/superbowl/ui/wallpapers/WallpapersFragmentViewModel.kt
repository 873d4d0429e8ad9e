/*
 * Maps a DownloadManager status code to the toast text used by the download poller. Pending and
 * unknown statuses return an empty string, which is never shown. On success, the text names the
 * saved file as the directory, a separator and the URL's last path segment.
 */
package com.lanmefen.superbowl.ui.wallpapers

import android.app.DownloadManager

import java.io.File

internal fun statusMessage(url: String, directory: File, status: Int): String {
    var msg = ""
    when (status) {
        DownloadManager.STATUS_FAILED -> {
            msg = "Download has been failed, please try again"
        }
        DownloadManager.STATUS_PAUSED -> msg = "Paused"
        DownloadManager.STATUS_RUNNING -> msg = "Downloading..."
        DownloadManager.STATUS_SUCCESSFUL -> msg = "Image downloaded successfully in $directory" + File.separator + url.substring(url.lastIndexOf("/") + 1)
    }
    return msg
}
