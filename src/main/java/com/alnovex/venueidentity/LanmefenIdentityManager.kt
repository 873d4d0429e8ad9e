/*
 * Gives a single shared entry point for sign-in tokens, profile-picture capture and reservation
 * lookups. Token and sign-in calls go straight to an identity core that is built once from
 * IdentityConfig; each reservation call builds a new KeyprApiService. Picture upload takes two
 * steps that share the savePath field. initiateProfilePictureUpload opens a camera or gallery
 * chooser and starts the activity for result. The caller must then pass that result to
 * getImageSavePath, which shrinks, crops, rotates and rewrites the image file and returns its
 * path. When camera or storage access is missing, it opens IdentityPermissionsActivity with type
 * 124 instead.
 */
package com.alnovex.venueidentity

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import com.alnovex.initv2.utility.InitV2Utility
import com.alnovex.venueidentity.core.IdentityConfig
import com.alnovex.venueidentity.holder.IdentityDialogNotifier
import com.alnovex.venueidentity.holder.IdentityTokenNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprAuthenticationNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprByReservationIdNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprInitReservationsNotifier
import com.alnovex.venueidentity.thirdparty.keypr.notifier.KeyprReservationsNotifier
import com.alnovex.venueidentity.thirdparty.keypr.utils.KeyprApiService
import com.alnovex.venueidentity.utils.IdentityUtility
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.logs.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * The constructor is private, so instances come only from getInstance.
 */
class LanmefenIdentityManager private constructor(private val context: Context) {

    companion object {

        /**
         * The caller's onActivityResult must pass these request codes on to getImageSavePath,
         * which tells camera and gallery results apart by them.
         */
        const val TAKE_PICTURE = 1001
        const val CAMERA_PIC_REQUEST = 1003
        private var singleInstance: LanmefenIdentityManager? = null

        /**
         * Creates the instance on the first call and then returns that same one, ignoring the
         * context passed to later calls. It never returns null, despite the nullable type.
         */
        @JvmStatic
        fun getInstance(context: Context): LanmefenIdentityManager? {

            if (singleInstance == null) {
                singleInstance = LanmefenIdentityManager(context)
            }
            return singleInstance
        }

        /**
         * The first decode reads only the image bounds. The sample size comes from the height, and
         * the width overrides it if the image is still too wide. For a 4000x3000 image with a
         * 300x400 target, height gives round(7.5)=8; the width is then 500, which is over 300, so
         * round(13.3)=13 is used. BitmapFactory rounds that down to a power of two, 8. RGB_565
         * uses half the memory of ARGB_8888 and drops alpha.
         */
        private fun decodeSampledBitmapFromFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val height = options.outHeight
            val width = options.outWidth
            options.inPreferredConfig = Bitmap.Config.RGB_565
            var inSampleSize = 1

            if (height > reqHeight) {
                inSampleSize = Math.round(height.toFloat() / reqHeight)
            }
            var expectedWidth = width / inSampleSize

            if (expectedWidth > reqWidth) {
                inSampleSize = Math.round(width.toFloat() / reqWidth)
            }
            options.inSampleSize = inSampleSize

            options.inJustDecodeBounds = false

            return BitmapFactory.decodeFile(path, options)
        }

        /**
         * Rotates about the origin, and createBitmap moves the result back into view. Filtering
         * smooths the resampled pixels.
         */
        private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.preRotate(angle)
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }


        /**
         * Turns EXIF rotation tags into clockwise degrees. Flip and transpose tags, and any
         * unknown value, map to 0, so those images are left unrotated.
         */
        private fun exifToDegrees(exifOrientation: Int): Int {
            val degrees: Int

            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270
            } else {
                degrees = 0
            }
            return degrees
        }
    }

    /**
     * Set when a camera capture starts or a gallery result arrives; getImageSavePath reads and
     * returns it.
     */
    private var savePath: String? = null

    /**
     * Built once per instance, so all token calls share one core.
     */
    private val identityCore = IdentityConfig.buildIdentityCore(context)


    /**
     * Gives an empty string instead of null when the core has no header.
     */
    val authHeader: String
        get() {
            val header = identityCore.authHeader
            return header ?: ""
        }

    /**
     * Hands the request to the core; the result comes back through the notifier.
     */
    fun getAuthHeader(notifier: IdentityTokenNotifier?) {
        identityCore.getAuthHeader(notifier)
    }

    fun getAuthToken(notifier: IdentityTokenNotifier?) {
        Logger.e("LanmefenIdentiyManager", "Call from getAuthToken()")
        identityCore.getAccessToken(notifier);
    }

    fun getJwtToken(notifier: IdentityTokenNotifier?) {
        identityCore.getJwtToken(notifier)
    }

    /**
     * Wraps the notifier and forwards both callbacks unchanged. A null notifier means the core
     * still runs but the result is dropped.
     */
    fun getFreshAuthHeader(notifier: IdentityTokenNotifier?) {
        Logger.e("LanmefenIdentiyManager", "Call from getRefreshInternalToken()")
        identityCore.getAuthHeader(object : IdentityTokenNotifier {
            override fun onTokenSuccess(token: String?) {
                notifier?.onTokenSuccess(token)
            }

            override fun onTokenFailure(error: String?) {
                notifier?.onTokenFailure(error)
            }
        })
    }

    /**
     * This method will use to upload the profile picture of user from Camera, Gallery
     */
    fun initiateProfilePictureUpload(activity: Activity, notifier: IdentityDialogNotifier?) {
        Logger.d(ContentValues.TAG, "initiateProfilePictureUpload  imageSelect:")
        // Item index 0 is take-photo and index 1 is choose-photo; the listener's which argument
        // follows this order.
        val items = arrayOf<CharSequence>(activity.resources.getString(R.string.identity_mc_takephoto),
                activity.resources.getString(R.string.identity_mc_choosephoto))
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Upload Picture")
        builder.setItems(items) { dialogInterface, which ->

            if (which == 0) {
                logEvent(context, "Take Photo", "Upload Picture", "Take Photo")
                dialogInterface.dismiss()
                // The camera path needs storage as well because the photo is written to a file on
                // external storage.
                if (IdentityPermissionHelper.getInstance(activity.applicationContext)!!.verifyCameraPermission()
                        && IdentityPermissionHelper.getInstance(activity.applicationContext)!!.verifySDCardPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // On Android N and later, StrictMode throws when a file Uri is handed
                            // to another app. This hidden method turns that check off so the
                            // Uri.fromFile call below can be used. Any failure is only printed.
                            val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                            m.invoke(null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Fixed file name, so each capture replaces the one before it.
                    savePath = Environment.getExternalStorageDirectory().absolutePath + "/skiprofile.png"
                    val imageFile = File(savePath)
                    if (imageFile.exists()) {
                        imageFile.delete()
                    }
                    val imageFileUri = Uri.fromFile(imageFile)//image Uri of skiprofile.png
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
                    activity.startActivityForResult(cameraIntent, TAKE_PICTURE)
                } else {
                    // Closes the calling activity, then opens the permission screen, which asks
                    // for the whole type-124 batch.
                    activity.finish()
                    checkPermissions(activity, 124)
                }
            } else if (which == 1) {
                dialogInterface.dismiss()
                logEvent(context, "Take Photo From Gallery", "Upload Picture", "Take Photo From Gallery")
                //false conditions means permission not granted
                if (!IdentityPermissionHelper.getInstance(activity.applicationContext)!!.verifySDCardPermission()) {
                    checkPermissions(activity, 124)
                } else {
                    val pickImageFromGalleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // flag to select image from gallery
                    activity.startActivityForResult(pickImageFromGalleryIntent, CAMERA_PIC_REQUEST)
                }
            } else {
                logEvent(context, "Upload Cancel", "Upload Picture", "Upload Cancel")
                dialogInterface.dismiss()
                activity.finish()
            }
        }

        val dialog = builder.create()
        dialog.show()
        // Fires only when the user backs out or taps outside. Choosing an item calls dismiss,
        // which does not trigger the cancel listener.
        dialog.setOnCancelListener { notifier?.notify(true) }
    }

    /**
     * Method to redirect the user to the permissions screen
     *
     * @param context
     * @param type
     */
    private fun checkPermissions(context: Activity, type: Int) {
        // The intent carries only the type, with no "from" extra.
        val intent = Intent(context, IdentityPermissionsActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("type", type)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }


    /**
     * This method will use to get the path of uploaded image.
     */
    fun getImageSavePath(requestCode: Int, resultCode: Int, data: Intent?): String? {

        // The camera branch needs RESULT_OK, while the gallery branch checks only for non-null
        // data.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            //Capture image result
            Logger.d(ContentValues.TAG, "onActivityResult : requestCode is TAKE_PICTURE " + savePath)
            try {
                val imageFile = File(savePath)
                val ei = ExifInterface(savePath!!)
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val degrees = exifToDegrees(orientation)
                val imagePath = imageFile.absolutePath

                // Scales the image to roughly 300x400, crops the center to 300x300, rotates it
                // upright, then writes it back over the same file as a PNG.
                var bitImage = decodeSampledBitmapFromFile(imagePath, 300, 400)
                bitImage = ThumbnailUtils.extractThumbnail(bitImage, 300, 300)
                val image = rotateImage(bitImage, degrees.toFloat())
                val stream = ByteArrayOutputStream()
                image.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                val bytes = stream.toByteArray()
                val out = FileOutputStream(imageFile)
                // PNG is lossless, so the quality value of 90 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                // Errors are only printed, and savePath is still returned, pointing at the file in
                // whatever state it was left.
                e.printStackTrace()
            }

        } else if (requestCode == CAMERA_PIC_REQUEST && data != null) {
            //Select image from Gallery result
            Logger.d(ContentValues.TAG, "onActivityResult : requestCode is CAMERA_PIC_REQUEST && null data")
            try {
                val imageUri = data.data
                // A null Uri leaves savePath null. File(null) then throws, the catch prints it,
                // and the method returns null.
                savePath = if (imageUri != null) {
                    convertMediaUriToPath(imageUri) // The image file from the gallery.
                } else {
                    null
                }

                // This overwrites the file the gallery entry points to, replacing it with the
                // thumbnail.
                val imageFile = File(savePath)
                val ei = ExifInterface(savePath!!)
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val degrees = exifToDegrees(orientation)
                val imagePath = imageFile.absolutePath

                var bitImage = decodeSampledBitmapFromFile(imagePath, 300, 400)
                bitImage = ThumbnailUtils.extractThumbnail(bitImage, 300, 300)
                val image = rotateImage(bitImage, degrees.toFloat())
                val out = FileOutputStream(imageFile)

                image.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // For a cancelled capture, this still returns the path set before launch, and that file
        // was deleted at launch.
        return savePath
    }

    //Get image path for gallery picture
    private fun convertMediaUriToPath(uri: Uri): String? {
        // The DATA column holds the file-system path behind a media Uri; a null cursor leaves the
        // path null.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        var path: String? = null
        if (cursor != null) {
            try {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                path = cursor.getString(column_index)
            } finally {
                cursor.close()
            }
        }

        return path
    }

    /**
     * this method will use to log the analytics events.
     *
     * @param context
     * @param eventType (Take picture, take gallery)
     * @param category  (upload picture)
     * @param label     (take picture, take gallery)
     */
    private fun logEvent(context: Context, eventType: String, category: String, label: String) {
        val mEvent = LogEvent()
        // The !! throws if InitV2Utility has no instance for this context.
        mEvent.emp2UserId = InitV2Utility.getInstance(context)!!.getEmp2UserId()
        mEvent.eventCategory = category
        mEvent.eventType = eventType
        mEvent.eventValue = label
        mEvent.screenReference = ""
        mEvent.sessionId = ""
        VzAnalyticsManager.logEventFwk(mEvent)
    }


    fun getReservations(notifier: KeyprReservationsNotifier?) {
        val keyprApiService = KeyprApiService()
        // A null notifier throws here before any request is sent; the other reservation calls
        // below behave the same way.
        keyprApiService.getActiveReservations(notifier!!)
    }

    fun getAuthenticationToken(jwt: String, notifier: KeyprAuthenticationNotifier?) {
        val keyprApiService = KeyprApiService()
        keyprApiService.getAuthenticationToken(jwt, notifier!!)
    }

    fun getInitReservations(notifier: KeyprInitReservationsNotifier?) {
        val keyprApiService = KeyprApiService()
        keyprApiService.getInitReservations(notifier!!)
    }

    fun getByReservationID(notifier: KeyprByReservationIdNotifier?) {
        val keyprApiService = KeyprApiService()
        keyprApiService.getByReservationId(notifier!!)
    }


    /**
     * Clears the stored identity GUID first, then deletes the auth token held by the core.
     */
    fun clearIdentityInformation() {
        IdentityUtility.getInstance(context)?.clearIdentityGUID()
        identityCore.deleteAuthToken()
    }

    /**
     * Reads the sign-in state from the core each time the property is accessed.
     */
    @Deprecated("In favor of the EmKitMaster method")
    val isUserSignedIn: Boolean
        get() {
            return identityCore.isUserSignedIn
        }


}
