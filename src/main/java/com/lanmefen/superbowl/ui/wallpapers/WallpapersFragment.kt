/*
 * Lists wallpaper menu items from a view model, built by a factory that is told whether the device
 * is a tablet. Tapping an item opens a dialog offering to save its image to the gallery or set it
 * as the device wallpaper. Saving needs the external storage write permission. If that permission
 * has to be requested, the URL is parked on the view model, and the download resumes in
 * onRequestPermissionsResult once every result is granted. Setting the wallpaper loads a bitmap
 * with Glide and hands it to WallpaperManager.
 */
package com.lanmefen.superbowl.ui.wallpapers

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.FragmentWallpapersBinding
import com.lanmefen.superbowl.extensions.askForMissingPermissions
import com.lanmefen.superbowl.extensions.isTabletDevice
import com.lanmefen.superbowl.extensions.toast
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.ui.base.BaseFragment
import com.lanmefen.superbowl.ui.wallpapers.list.WallpapersListAdapter
import com.lanmefen.superbowl.utils.view_models.providers.WallpaperFragmentViewModelFactory
import com.lanmefen.utils.logs.Logger

class WallpapersFragment: BaseFragment() {

    private  lateinit var binding: FragmentWallpapersBinding

    /**
     * Links the storage permission request in tryToDownloadImage to its branch in
     * onRequestPermissionsResult.
     */
    private val permissionRequestCode = 80
    /**
     * Created on first access and scoped to this fragment; the factory receives isTabletDevice().
     */
    private val wallpapersFragmentViewMode: WallpapersFragmentViewMode by viewModels {
        WallpaperFragmentViewModelFactory(
            isTabletDevice()
        )
    }

    /**
     * Built once on first use; null items are ignored, and any other item opens the action dialog.
     */
    private val wallpapersListAdapter: WallpapersListAdapter by lazy {
        WallpapersListAdapter { item ->
            item?.let {
                showActionDialog(item)
                Logger.d("${it.key} Log Press")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_wallpapers, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs only while a context is available.
        context?.let {
            setupViewModel()
            setupViews()
            setupListeners()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for any other request code are dropped without calling super.
        when (requestCode) {
            permissionRequestCode -> {
                // The flag becomes true if any result is not granted. The download runs only when
                // the array is non-empty and all results are granted.
                var allGranted = false
                for (grant in grantResults) {
                    allGranted = allGranted || (grant != PackageManager.PERMISSION_GRANTED)
                }
                if (grantResults.isNotEmpty() && allGranted.not()) {
                    // Uses the URL parked by tryToDownloadImage; if none was stored, nothing is
                    // downloaded.
                    wallpapersFragmentViewMode.cachedImageUrl?.let {
                        wallpapersFragmentViewMode.downloadImage(activity, it)
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun setupViewModel() {
        this.context?.let { context ->
            wallpapersFragmentViewMode.wallpapersMenuListItems.observe(viewLifecycleOwner) {
                wallpapersListAdapter.data = it
            }
            // Data is requested after the observer is registered, so the first result reaches the
            // adapter.
            wallpapersFragmentViewMode.getWallpapersMenuData(context)
        }
    }

    private fun setupViews() {
        binding.list.adapter = wallpapersListAdapter
    }

    private fun setupListeners() {
        binding.backBtn.setOnClickListener {
            // Returns to the previous destination on the navigation back stack.
            findNavController().popBackStack()
        }
    }


    private fun showActionDialog(menuItem: MenuItem) {
        this.context?.let { context ->

            val builder = AlertDialog.Builder(context)
            val items = arrayOf("Save to gallery", "Set as wallpaper")
            // "which" is the tapped index: 0 saves, and any other index sets the wallpaper.
            builder.setItems(items) { _, which ->
                when (which) {
                    // Saving uses menuImage while setting the wallpaper uses the icon URLs, so the
                    // two actions may use different images.
                    0 -> tryToDownloadImage(menuItem.menuImage)
                    else -> setWallpaper(builder.context, menuItem)
                }
            }
            builder.show()
        }
    }

    private fun setWallpaper(context: Context, menuItem: MenuItem) {
        // Prefers icon2XUrl and falls back to iconUrl when it is null or empty; for example, an
        // empty icon2XUrl with iconUrl set uses iconUrl, and if both are empty the method returns
        // without loading anything.
        var imageUrl = menuItem.icon2XUrl
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = menuItem.iconUrl
        } else {
            imageUrl = menuItem.icon2XUrl
        }
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The application context is used for WallpaperManager; setBitmap replaces the
                    // current wallpaper before the toast is shown.
                    val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
                    wallpaperManager.setBitmap(resource)
                    toast("Wallpaper has been changed")
                }

                // No placeholder is shown, and the bitmap is not kept, so there is nothing to
                // release here.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    private fun tryToDownloadImage(url: String?) {
        // A null, empty or whitespace-only URL returns without asking for permission.
        if (url.isNullOrBlank()){
            return
        }

        // A true result is treated as a pending permission request: the URL is parked for
        // onRequestPermissionsResult; a false result downloads at once.
        if (arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE).askForMissingPermissions(this, permissionRequestCode))
        {
            wallpapersFragmentViewMode.cachedImageUrl = url
        }
        else
        {
            wallpapersFragmentViewMode.downloadImage(activity, url)
        }
    }
}
