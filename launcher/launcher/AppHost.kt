/*
 * The host's part (Robolectric stands in for Android): what Android does around the app while it
 * runs. It starts the app's activities that the app starts, resumes the one below when the top one
 * finishes, answers permission requests as a user who allows them, and reads the screen. The
 * launcher (AppLauncher) and the app's tests drive the app through it.
 */
package launcher

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanmefen.superbowl.ui.main_activity.MainActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class AppHost(online: Boolean = true) {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val answered = HashSet<ShadowActivity.PermissionsRequest>()
    /** The intents that the app sent outside itself (chooser, e-mail, store, settings...). */
    val outsideIntents = ArrayList<Intent>()

    init {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, if (!online) null
            else ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
    }

    val activity: Activity get() = stack.last().get()

    /** The app's activities, bottom first. */
    val activities: List<Activity> get() = stack.map { it.get() }

    /**
     * Launches MainActivity as the launcher icon does, or a link's VIEW intent as Android does: to
     * the activity whose intent filter (the manifest's) takes it.
     */
    fun launch(link: String? = null): AppHost {
        start(if (link == null) Intent(app, MainActivity::class.java).setAction(Intent.ACTION_MAIN)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).let { it.setClassName(app, app.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name) })
        settle()
        return this
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup())
    }

    /** Opens a link in the running app, as Android hands a VIEW intent to the singleTop MainActivity. */
    fun open(link: String) = open(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))

    /** Hands an intent for MainActivity (a link, a tapped notification's) to the running app. */
    fun open(intent: Intent) {
        stack.first().newIntent(intent)
        afterStep()
    }

    /** A person's step takes a moment: the screens' animations end before the next one. */
    private fun afterStep() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle()
    }

    /** Runs the main looper and does the host's part until nothing is left to do. */
    fun settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A link the app starts goes, as on Android, to the activity whose intent filter takes it.
            val started = shadowOf(app).nextStartedActivity?.let { intent -> intent.takeIf { it.component != null }
                ?: app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.let { intent.setClassName(it.packageName, it.name) } ?: intent }
            val request = { shadowOf(activity).lastRequestedPermission?.takeIf { answered.add(it) } }
            when {
                // A singleTop activity on top takes the intent itself.
                started != null && started.component == activity.componentName &&
                    app.packageManager.getActivityInfo(started.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP -> stack.last().newIntent(started)
                started != null && started.component?.packageName == app.packageName -> {
                    stack.last().pause()
                    start(started)
                }
                started != null -> outsideIntents.add(started)
                request()?.also {
                    shadowOf(app).grantPermissions(*it.requestedPermissions)
                    // As Android answers: through the dispatch that also ends the pending request.
                    val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, it.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                    ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
                        ClassParameter.from(Int::class.java, it.requestCode), ClassParameter.from(Intent::class.java, answer))
                } != null -> {}
                activity.isFinishing && stack.size > 1 -> {
                    stack.removeAt(stack.size - 1).pause().stop().destroy()
                    stack.last().resume()
                }
                else -> return
            }
        }
    }

    /** Closes the app's activities, top first, as when the app's task is removed. */
    fun close() {
        ShadowDialog.getLatestDialog()?.dismiss()
        while (stack.isNotEmpty()) {
            val controller = stack.removeAt(stack.size - 1)
            if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets time pass (delays run) while network answers arrive, for the given seconds. */
    fun wait(seconds: Int = 2) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(100)
            settle()
        }
    }

    /** Waits, letting time pass, until the condition holds (at most 15 s). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; the screen of $activity shows:\n${screenText()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            settle()
        }
    }

    fun back() {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss() ?: activity.onBackPressed()
        afterStep()
    }

    /** Taps a view by its id name, else the last shown view with that text, hint or description. */
    fun tap(name: String) {
        val view = find(name)
        val list = view.parent as? AbsListView
        when {
            list != null -> list.performItemClick(view, list.getPositionForView(view), 0)
            view.isClickable -> view.performClick()
            else -> generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick()
        }
        afterStep()
    }

    fun type(id: String, text: String) {
        (find(id) as EditText).setText(text)
        afterStep()
    }

    fun roots(): List<View> = listOfNotNull(activity.window.decorView,
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView)

    private fun views(view: View): List<View> = if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun find(name: String): View {
        // The app's ids, then Android's (a dialog's button1, the positive button).
        val id = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
            ?: app.resources.getIdentifier(name, "id", "android")
        // By id a view may be hidden: the location dialog's allow button (button1) has Android's label,
        // which Robolectric leaves blank, so its dialog hides it.
        return roots().reversed().firstNotNullOfOrNull { root -> if (id != 0) root.findViewById<View>(id)?.takeIf { it.isShown || it.id == android.R.id.button1 } else null }
            ?: roots().flatMap(::views).lastOrNull { (it as? TextView)?.text?.toString() == name || (it as? TextView)?.hint?.toString() == name || it.contentDescription?.toString() == name }
            ?: error("no view $name on the screen of $activity:\n${screenText()}")
    }

    /** The shown texts (titles, buttons, rows, dialogs) and image descriptions, one a line, and the last toast. */
    fun screenText(): String = (roots().flatMap(::views).mapNotNull { view ->
        when {
            view is TextView && view.text.isNotBlank() -> view.text.toString()
            view is ImageView && !view.contentDescription.isNullOrBlank() -> "[${view.contentDescription}]"
            else -> null
        }
    } + listOfNotNull(ShadowToast.getTextOfLatestToast()?.let { "(toast) $it" })).joinToString("\n")
}
