package launcher

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Rect
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's wallpaper service: it keeps the wallpaper that the app sets. (Robolectric's own shadow
 * names a class that Android 15 lacks, android.app.wallpaper.WallpaperDescription, and fails.)
 */
@Implements(WallpaperManager::class)
class HostWallpaper {
    private val wallpapers = HashMap<Int, Bitmap>()

    @Implementation
    protected fun setBitmap(fullImage: Bitmap, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        for (flag in listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK)) {
            if (which and flag != 0) wallpapers[flag] = fullImage
        }
        return 1
    }

    /** The wallpaper of the screen that the flag names (FLAG_SYSTEM, FLAG_LOCK), if one was set. */
    fun getBitmap(which: Int): Bitmap? = wallpapers[which]
}
