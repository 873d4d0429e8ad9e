/*
 * Reads and writes device values for the SDK. The device id, ad id and ad opt-in flag live in the
 * private "emkit_info" preferences file. The Android id, model name and carrier name are read from
 * system APIs on each call. InitPersistenceManager opens the same file name and uses the same ad
 * keys, so the ad id and opt-in flag written by either class are seen by the other.
 */
package com.alnovex.initv2.persistence

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale

internal class DevicePersistenceManager(context: Context) : DevicePersistence {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(EM_KIT_SHARED_PREFS, Context.MODE_PRIVATE)
    /**
     * Nothing in this class writes "device_id", so this returns null until that key has been
     * stored.
     */
    override val deviceId: String?
        get() = sharedPreferences.getString(EM_KIT_DEVICE_KEY_PREF, null)

    override fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val l1 = model.lowercase(Locale.getDefault())
        val l2 = manufacturer.lowercase(Locale.getDefault())
        // If the model already begins with the manufacturer, the manufacturer is not repeated:
        // manufacturer "samsung", model "samsung SM-X" gives "Samsung SM-X", while manufacturer
        // "Google", model "Pixel 7" gives "Google Pixel 7".
        return if (l1.startsWith(l2)) capitalize(model) else capitalize("$manufacturer $model")
    }

    // Upper-cases the first character if it is a lower-case letter
    private fun capitalize(s: String): String {
        return s.replaceFirstChar {
            if (it.isLowerCase()) it.uppercase(
                Locale.getDefault()
            ) else it.toString()
        }
    }

    override fun getCarrierName(context: Context): String {
        // The non-null cast throws if the system returns no telephony service.
        val telm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // android.telephony.TelephonyManager.getNetworkOperatorName "The alphabetic name of current registered operator",
        // whereas getNetworkOperator returns the mobile network code and country code.
        var carrierName = telm.networkOperatorName
        if (carrierName == null || carrierName.isEmpty()) {
            // Fall back to the SIM operator name when no network operator name is available
            carrierName = telm.simOperatorName
        }
        // May be empty when neither the network nor the SIM reports an operator name.
        return carrierName
    }

    override fun loadAdId(): String? {
        return sharedPreferences.getString(EM_KIT_AD_ID_PREF, null)
    }

    override fun saveAdId(adId: String?) {
        val editor = sharedPreferences.edit()
        // A null ad id is stored as an empty string, so loadAdId then returns "" rather than null.
        editor.putString(EM_KIT_AD_ID_PREF, adId ?: "")
        editor.apply()
    }

    override fun loadAdOptIn(): Boolean {
        // Returns false when no flag has ever been saved.
        return sharedPreferences.getBoolean(EM_KIT_AD_ID_OPT_IN_PREF, false)
    }

    override fun saveAdOptIn(adOptIn: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(EM_KIT_AD_ID_OPT_IN_PREF, adOptIn)
        editor.apply()
    }

    companion object {
        private const val EM_KIT_SHARED_PREFS = "emkit_info"
        private const val EM_KIT_DEVICE_KEY_PREF = "device_id"
        private const val EM_KIT_AD_ID_PREF = "advertisingId"
        private const val EM_KIT_AD_ID_OPT_IN_PREF = "advertisingIdOptIn"
    }
}
