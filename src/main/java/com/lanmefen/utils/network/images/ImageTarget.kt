package com.lanmefen.utils.network.images

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Gets an image that ImageLoader loaded for something other than an ImageView.
 */
interface ImageTarget {
    fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: ImageLoader.LoadedFrom)
    fun onBitmapFailed(e: Exception, errorDrawable: Drawable?)
    fun onPrepareLoad(placeHolderDrawable: Drawable?)
}
