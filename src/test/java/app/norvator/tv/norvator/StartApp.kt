package app.norvator.tv.norvator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferences2
import config.AppConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.tvapi.TvApiStandIn
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not a test; surefire's default includes leave it out):
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.link=<uri>]
 *
 * Robolectric boots the application that the manifest names, the TV API stand-in serves on a free
 * localhost port and the app's stored TV API endpoint points at it; then the launcher activity (or
 * the activity that takes the deep link given as start.link, or the activity a class name there
 * names) starts, and each activity it
 * starts in turn, until none follows. The shown activity's class and visible text are printed and
 * a screenshot is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val server = TvApiStandIn()
        val baseUrl = server.start()
        try {
            // The stored TV API endpoint wins over the flavour's (NetworkModule reads it).
            AppPreferences2(app, AppConfig()).endpoint = baseUrl
            // As on a device where it was stored before the process started: the application
            // starts again (Robolectric started it before the test), so its component reads it.
            (app as android.app.Application).onCreate()
            println("START application: ${app.javaClass.name}")
            // The user allows notifications when the splash asks (the system dialog isn't there).
            shadowOf(app as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            println("START TV API stand-in: $baseUrl")

            val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
            val intent = if (link != null && !link.contains(":")) {
                // An activity's class name: an explicit intent for it.
                Intent().setClassName(app, link)
            } else if (link != null) {
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
            } else {
                app.packageManager.getLaunchIntentForPackage(app.packageName)
                    ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            }
            var activity = launch(app, intent) ?: return
            // Follow the activities each one starts (the launcher hands on to the next screen once
            // the stand-in has answered), up to a few hops.
            for (hop in 1..5) {
                val next = try {
                    awaitNextStarted(activity)
                } catch (e: Throwable) {
                    println("START ${activity.javaClass.name} failed: $e")
                    e.printStackTrace(System.out)
                    null
                } ?: break
                activity = launch(app, next) ?: break
            }
            report(activity)
        } finally {
            server.stop()
        }
    }

    private fun launch(app: Context, intent: Intent): Activity? {
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val name = intent.component?.className ?: info?.name
        if (name == null) {
            println("START no activity of the manifest takes $intent")
            return null
        }
        val cls = try {
            Class.forName(name, true, app.classLoader).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("START $name (the manifest's activity for $intent) is not in the build")
            return null
        }
        println("START launching ${cls.name}")
        return try {
            Robolectric.buildActivity(cls, intent.setClassName(app, name)).setup().get()
        } catch (e: Throwable) {
            println("START ${cls.name} failed to start: $e")
            e.printStackTrace(System.out)
            null
        }
    }

    /** Runs the main looper while the app's background work (network calls) goes on, for up to 20 s. */
    private fun awaitNextStarted(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            reportNetwork(activity)
            shadowOf(activity).nextStartedActivity?.let { return it }
            if (activity.isFinishing) return null
            Thread.sleep(100)
        }
        return null
    }

    /**
     * Does what the system does for a connected device: a Wi-Fi default network that each network
     * callback hears of once, and the connectivity broadcast each new receiver gets.
     */
    private fun reportNetwork(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        if (cm.getNetworkCapabilities(network) == null) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(network, capabilities)
        }
        shadowOf(cm).networkCallbacks.filter { notified.add(it) }
            .forEach { it.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network)!!) }
        @Suppress("DEPRECATION")
        val receivers = shadowOf(context.applicationContext as android.app.Application).registeredReceivers
            .filter { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) }
            .map { it.broadcastReceiver }
        @Suppress("DEPRECATION")
        if (receivers.any { notified.add(it) }) context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private val notified = HashSet<Any>()

    private fun report(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("START shown: ${activity.javaClass.name}")
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collectText(root, texts)
        println("START visible text: ${texts.joinToString(" | ")}")
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START screenshot: ${file.absolutePath}")
    }

    private fun collectText(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
    }
}
