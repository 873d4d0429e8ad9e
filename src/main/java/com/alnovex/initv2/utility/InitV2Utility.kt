/*
 * Acts as a process-wide helper. It reads identity and ad values from an InitCore built at
 * construction, signs strings with HMAC-SHA512, checks sign-in state through SharedPreferences,
 * shows a blocking progress dialog and posts analytics events. The progress methods share the prg
 * and progressContext fields, so showProgress must run before hideProgress can do anything. Event
 * logging starts in logEvent, which builds and serializes a LogVenueEvent. It then goes to
 * logVenueEvent, which posts the JSON asynchronously and only logs the outcome.
 */
package com.alnovex.initv2.utility

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.google.gson.Gson
import com.alnovex.initv2.R
import com.alnovex.initv2.core.InitConfig
import com.alnovex.initv2.core.InitCore
import com.alnovex.initv2.model.LogVenueEvent
import com.alnovex.initv2.retrofit.ApiClient
import com.alnovex.initv2.retrofit.ApiInterface
import com.lanmefen.utils.logs.Logger
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Formatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Construction is private, so instances come only from getInstance; the InitCore is built once per
 * instance from the context passed in.
 */
class InitV2Utility private constructor(
    private val context: Context
) {

    private val TAG: String = InitV2Utility::class.java.name
    private val initManager: InitCore = InitConfig.buildInitCore(context)

    companion object {
        // Holds the first instance created; the first getInstance call stores it here, and later
        // calls return it and ignore their context argument.
        private var initInstance: InitV2Utility? = null

        @JvmStatic
        fun getInstance(context: Context): InitV2Utility = initInstance ?: InitV2Utility(context).also {
            initInstance = it
        }
    }

    /**
     * Inhouse interface handler to retrieve the Vz user's ID
     *
     * @return VzUserID
     */
    fun getEmp2UserId(): String? {
        return initManager.vzUserId
    }

    /**
     * Inhouse interface handler to clear the Vz user ID
     */
    fun clearEmp2UserId() {
        initManager.clearVzUserId()
    }

    ////////////////////////////////////////////////
    // Calculate HMAC-SHA512
    ////////////////////////////////////////////////

    private fun toHexString(bytes: ByteArray): String {
        val formatter = Formatter()
        bytes.forEach {
            formatter.format("%02x", it)
        }
        return formatter.toString()
    }

    /**
     * Both strings are encoded as UTF-8; the key bytes become the HMAC key, the data bytes are
     * digested in one doFinal call, and the digest is hex-encoded by toHexString.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    fun calculateHMACSHA512(data: String?, key: String?): String = SecretKeySpec(
        key?.toByteArray(charset("UTF-8")),
        "HmacSHA512"
    ).run spec@{
        Mac.getInstance("HmacSHA512").run {
            init(this@spec)
            doFinal(data?.toByteArray(charset("UTF-8"))).run(::toHexString)
        }
    }

    fun getAdId(): String? {
        return initManager.adId
    }

    fun getAdOptIn(): Boolean {
        return initManager.adOptIn
    }

    /**
     * Check if use is signed in or not by checking in SharedPreferences
     */
    fun isUserSignedIn(): Boolean {
        // Signed in means only that an AccessToken entry exists in the private VenueIdentity
        // preferences; its value is not checked.
        val sharedPreferences = context.getSharedPreferences(
            "VenueIdentity",
            Context.MODE_PRIVATE
        )

        val accessToken = sharedPreferences.getString("AccessToken", null)

        return accessToken != null
    }

    /**
     * PROGRESS DIALOG HANDLER
     */

    // Code to Handle Progress Dialogue
    private var prg: ProgressDialog? = null
    private var progressContext: Context? = null

    fun showProgress(mcontext: Context) {
        this.progressContext = mcontext

        try {
            // A still-showing earlier dialog is dismissed and forgotten before a new one is made;
            // an IllegalArgumentException from dismiss is swallowed.
            prg?.let {
                if (it.isShowing) {
                    it.dismiss()
                    prg = null
                }
            }
        } catch (ignore: IllegalArgumentException) {
        }

        val progress = ProgressDialog(progressContext, R.style.venueprogressdialog).apply {
            prg = this
        }
        // Not cancelable, so back presses and outside touches leave it up; the cancel listener
        // below fires only if cancel() is called in code.
        progress.setCancelable(false)

        progress.setOnCancelListener {
            (mcontext as Activity).finish()
        }

        // Every dismissal finishes the activity that showed this dialog, which must be an Activity
        // or the cast throws ClassCastException.
        progress.setOnDismissListener {
            (mcontext as Activity).finish()
        }

        progress.show()
    }

    fun hideProgress() {
        // Does nothing if no dialog was created or it is no longer showing; otherwise it finishes
        // the context stored by showProgress, which must be an Activity for the cast to succeed.
        prg?.let {
            if (it.isShowing) {
                (progressContext as Activity).finish()
            }
        }
    }

    fun logEvent(event: String?, category: String?, label: String?) {
        // AppUserId falls back to an empty string when the EmvenueMaster preferences hold none.
        val appUserId = context.getSharedPreferences("EmvenueMaster", Context.MODE_PRIVATE)
            .getString("AppUserId", "")
        val venueEvent = LogVenueEvent()
        venueEvent.setAppUserId(appUserId)
        venueEvent.setEventCategory(category)
        venueEvent.setEventType(event)
        venueEvent.setEventValue(label)
        // Screen reference and session ID are sent empty, coordinates as "0.0" and places as an
        // empty list.
        venueEvent.setScreenReference("")
        venueEvent.setSessionId("")
        venueEvent.setLatitude("0.0")
        venueEvent.setLongitude("0.0")
        venueEvent.setPlaces(ArrayList())
        logVenueEvent(Gson().toJson(venueEvent))
    }

    /**
     * Fire-and-forget: the body is sent as UTF-8 JSON and both callbacks only write to the log, so
     * callers get no result or error.
     */
    fun logVenueEvent(jsonString: String?) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)
        val apiInterface = ApiClient.getVenueClient().create(ApiInterface::class.java)
        apiInterface.logEventService(body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Logger.e(TAG, "LogEventService Success" + response.body())
                // Every branch logs the same status-code message, so these checks do not change
                // behavior.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        Logger.e(TAG, "response code is" + response.code())
                    } else {
                        Logger.e(TAG, "response code is" + response.code())
                    }
                } else {
                    Logger.e(TAG, "response code is" + response.code())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.e(TAG, "Unable to submit Get to API.")
            }
        })
    }
}
