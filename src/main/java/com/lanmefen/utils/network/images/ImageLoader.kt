/*
 * Wraps Picasso behind a small request builder so callers never touch Picasso types. load gives a
 * Request; its placeholder, error and transform calls change the same Picasso request and return
 * it for chaining, and into starts the load. A load into an ImageTarget goes through a Picasso
 * Target that is held in a set until it reports, and Picasso's source is mapped by name onto
 * LoadedFrom.
 */
package com.lanmefen.utils.network.images

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.lanmefen.utils.LanmefenContextProvider
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import com.squareup.picasso.Transformation

/**
 * Loads images from URLs or resources into views or targets, on Picasso.
 */
object ImageLoader {

    /**
     * Its names must match Picasso.LoadedFrom's, as into maps one onto the other with valueOf.
     */
    enum class LoadedFrom { MEMORY, DISK, NETWORK }

    /**
     * Built on the first load, so the context provider must be started by then or the !! throws.
     */
    private val picasso: Picasso by lazy { Picasso.Builder(LanmefenContextProvider.getContext()!!).build() }

    /**
     * Target instances are held here while loading, as Picasso keeps only a weak reference to them.
     */
    private val pendingTargets = mutableSetOf<Target>()

    /**
     * An empty URL is sent as null, which Picasso treats as no image, rather than as the empty
     * path it rejects.
     */
    @JvmStatic
    fun load(url: String?): Request = Request(picasso.load(if (url.isNullOrEmpty()) null else url))

    @JvmStatic
    fun load(resourceId: Int): Request = Request(picasso.load(resourceId))

    class Request internal constructor(private val creator: RequestCreator) {

        fun placeholder(resourceId: Int): Request = apply { creator.placeholder(resourceId) }

        fun error(resourceId: Int): Request = apply { creator.error(resourceId) }

        fun transform(transformation: Transformation): Request = apply { creator.transform(transformation) }

        fun into(view: ImageView) = creator.into(view)

        fun into(target: ImageTarget) {
            val picassoTarget = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    pendingTargets.remove(this)
                    target.onBitmapLoaded(bitmap, LoadedFrom.valueOf(from.name))
                }

                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                    pendingTargets.remove(this)
                    target.onBitmapFailed(e, errorDrawable)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    target.onPrepareLoad(placeHolderDrawable)
                }
            }
            pendingTargets.add(picassoTarget)
            creator.into(picassoTarget)
        }
    }
}
