/*
 * Launch activity that refuses to start without a network connection. When offline, it shows a
 * non-cancelable dialog whose button finishes the activity. When online, it starts Firebase and
 * asks for the messaging token asynchronously. When the token arrives, it is saved to
 * SharedPreferences and passed to EmkitMaster. The launch deep link is kept in initialDeepLink and
 * the activity intent is cleared. Then the layout is set and the ViewModel runs its game-day and
 * version checks. Deep links that arrive later through onNewIntent go straight to handleDeepLink.
 */
package com.lanmefen.superbowl.ui.main_activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.extensions.handleDeepLink
import com.lanmefen.utils.logs.Logger

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only on the online path of onCreate; reading it after the offline path throws.
     */
    lateinit var mainActivityViewModel: MainActivityViewModel
    var initialDeepLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The offline branch sets no layout and creates no ViewModel.
        if (!checkConnection()) {
            AlertDialog.Builder(this).setTitle("Network Unavailable")
                .setMessage("Please connect to the internet and reopen the application")
                .setCancelable(false)
                .setPositiveButton("OK") { _, _ ->
                    finish()
                }
                .create()
                .show()
        } else {
            initFirebase()
            val startIntent: Intent = intent
            initialDeepLink = startIntent.data?.toString()
            // From here on the activity's intent is null, so the launch link lives only in
            // initialDeepLink.
            intent = null
            setContentView(R.layout.activity_main)
            mainActivityViewModel =
                ViewModelProvider(this).get(MainActivityViewModel::class.java)
            // Must run after mainActivityViewModel is assigned.
            setupViewModel()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Null when the new intent carries no data.
        val deepLink = intent?.data?.toString()
        handleDeepLink(deepLink)
    }

    private fun setupViewModel() {
        mainActivityViewModel.checkGameDay(this)
        mainActivityViewModel.checkAppVersion()
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this.applicationContext)
        // The token arrives in a callback after onCreate returns. On failure, only a log line is
        // written and nothing is stored or sent.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.d("FCM Token Failed: " + task.exception)
                return@addOnCompleteListener
            }
            val sharedPreferences = getSharedPreferences("emkit_info", Context.MODE_PRIVATE)
            sharedPreferences?.edit()?.apply {
                putString("registration_id", task.result)
                // apply writes the preference in the background without blocking this callback.
                apply()
            }
            updateEmkitInfo(token = task.result!!)
            Logger.d("FCM token: " + task.result)
        }
    }

    /**
     * Does nothing for an empty token. anonymous_user is added only when given, so the call from
     * initFirebase sends exactly deviceToken and notificationIcon.
     */
    private fun updateEmkitInfo(token: String, anonymousUser: Boolean? = null) {
        val map = HashMap<String, Any>()
        if (token.isNotEmpty()) {
            map["deviceToken"] = token
            map["notificationIcon"] = R.drawable.ic_notification
            if (anonymousUser != null) {
                map["anonymous_user"] = anonymousUser
            }
            EmkitMaster.getInstance(this.applicationContext).updateInitValues(map)
        }
    }

    /**
     * Counts the device as online if the active network uses cellular, Wi-Fi or Ethernet
     * transport, or, below Android Q, if it reports as connected. Any other transport, or no
     * active network, returns false. Having a transport does not guarantee that the internet is
     * reachable.
     */
    private fun checkConnection(): Boolean {
        val connMgr = baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                return true
            }
        } else {
            val network = connMgr.getNetworkCapabilities(connMgr.activeNetwork)
            if (network != null) {
                if (network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return true
                if (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return true
                if (network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return true
            }
        }
            return false
    }
}
