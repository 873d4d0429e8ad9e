/*
 * The start of the app (README): starts the stand-in server and launches the app in Robolectric,
 * which stands in for Android, through AppHost: NFLApplication, the manifest's provider and
 * MainActivity, or the activity that takes the deep link given. It runs the steps given and after each prints
 * the screen's text and saves a picture of it to target/launcher/. Arguments, split by ";":
 * [link]; tap:<view id name or text>; type:<view id name or hint>=<text>; back; wait
 */
package launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Dialog
import com.lanmefen.superbowl.NFLApplication
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

@RunWith(HostRunner::class)
@Config(application = NFLApplication::class, shadows = [HostTelephony::class, HostWallpaper::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val args = System.getProperty("launch.args").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }
        val link = args.firstOrNull()?.takeIf { it.contains("://") }
        val host = AppHost().launch(link)
        show(host, 0, "launch" + (link?.let { " $it" } ?: ""))
        for ((i, step) in args.drop(if (link == null) 0 else 1).withIndex()) {
            when {
                step == "back" -> host.back()
                step == "wait" -> host.wait()
                step.startsWith("tap:") -> host.tap(step.removePrefix("tap:"))
                step.startsWith("type:") -> step.removePrefix("type:").split("=", limit = 2).let { (id, text) -> host.type(id, text) }
                else -> error("unknown step $step")
            }
            show(host, i + 1, step)
        }
    }

    private fun show(host: AppHost, step: Int, what: String) {
        println("---- $step: $what")
        println(host.screenText())
        // The screen: each activity's window over the one below (a translucent one centred), then a dialog.
        val root = host.activities.first().window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val windows = host.activities.map { it.window.decorView } +
            listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView)
        for (window in windows) {
            Canvas(bitmap).apply { translate((root.width - window.width) / 2f, (root.height - window.height) / 2f) }.let(window::draw)
        }
        val file = File("target/launcher/step-$step.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture) ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("launch.args", args.joinToString(";"))
            // Before the app is created: Android's VM name, by which Retrofit delivers answers on the
            // main looper, and the server that the app's start calls, as its own main starts it.
            System.setProperty("java.vm.name", "Dalvik")
            StandInServer.start(StandInServer.configuredPort("src/main/res/values/settings.xml"))
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
