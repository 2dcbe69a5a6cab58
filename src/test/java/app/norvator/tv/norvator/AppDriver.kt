package app.norvator.tv.norvator

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import kotlinx.coroutines.runBlocking
import config.AppConfig
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.tvapi.TvApiStandIn

/**
 * Runs the real app in Robolectric as a device would, against the TV API stand-in: used by the
 * start command (StartApp) and by the tests that go through the screens. Activities are followed
 * as the system would: each one an activity starts is launched, and the result of one that
 * finishes goes back to the one that started it.
 */
class AppDriver(val server: TvApiStandIn = TvApiStandIn()) {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val notified = HashSet<Any>()
    private val stack = ArrayList<Pair<Activity, Intent>>()

    /**
     * Points the app's stored TV API endpoint at the stand-in and starts the application again
     * (Robolectric started it before the test), as on a device where it was stored before the
     * process started. With [user], the app holds that user's SSO token, as after an earlier
     * sign-in (which also marks the app logged in), with the account's first member chosen and the member picker not asked for at
     * each start.
     */
    fun boot(user: String? = null): AppDriver {
        // Made before media3's frame-release Choreographer (its thread lives on, once per JVM): with
        // frames paused (ShadowChoreographer.setPaused), each vsync goes to the JVM's first-made one.
        Choreographer.getInstance()
        val prefs = AppPreferencesImpl(app, AppConfig())
        prefs.endpoint = server.start()
        if (user != null) {
            prefs.saveSsoToken(server.ssoToken(user), System.currentTimeMillis())
            prefs.setLoggedIn(true)
            prefs.selectMember("0")
            prefs.displayMembersScreenAtEachStart = false
        }
        // The system creates the manifest's content providers (androidx.startup's, which starts the
        // process lifecycle) before the application's onCreate; Robolectric leaves them out.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name, true, app.classLoader).asSubclass(ContentProvider::class.java), it.authority)
        }
        app.onCreate()
        // The user allows notifications when the splash asks (the system dialog isn't there).
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return this
    }

    /** Launches the activity the intent names or resolves to; null (and told) when it can't. */
    fun launch(intent: Intent): Activity? {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return null.also { println("START no activity of the manifest takes $intent") }
        println("START launching $name")
        return try {
            val cls = Class.forName(name, true, app.classLoader).asSubclass(Activity::class.java)
            Robolectric.buildActivity(cls, intent.setClassName(app, name)).setup().get()
        } catch (e: Throwable) {
            println("START $name failed to start: $e")
            e.printStackTrace(System.out)
            null
        }
    }

    /**
     * Runs the main looper while the app's background work goes on, following the activities
     * started and the results returned, until nothing new happens for [quietMs] (or [maxMs] pass).
     */
    fun follow(from: Activity, quietMs: Long = 3_000, maxMs: Long = 40_000): Activity {
        var activity = from
        val end = System.currentTimeMillis() + maxMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            idle(activity)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                launch(next)?.let { stack.add(activity to next); activity = it }
                quietSince = System.currentTimeMillis()
            } else if (activity.isFinishing && stack.isNotEmpty()) {
                val (previous, intent) = stack.removeAt(stack.size - 1)
                shadowOf(previous).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                activity = previous
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(100)
        }
        idle(activity)
        return activity
    }

    /** The launcher activity, followed to the screen it ends on. */
    fun start(intent: Intent? = null): Activity? =
        launch(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)?.let { follow(it) }

    fun idle(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        reportNetwork(activity)
    }

    /** A second of the main looper's clock, then the activity idled and the player's thread given time. */
    fun step(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        idle(activity)
        Thread.sleep(100)
    }

    /** The player intent the app builds for the catalogue's asset [id], as its play button does. */
    fun playIntent(id: String): Intent = app.createPlayerIntent(
        runBlocking { ExApplication.component.provideTvApiService().getAsset(id).data } as ShortAsset,
        startingPoint = PlayerStartingPoint.MANUAL)

    /** Opens the player on the catalogue's asset [id]. */
    fun play(id: String): PlayerActivity = start(playIntent(id)) as PlayerActivity

    /** Opens the details of the catalogue's asset [id] from the page [page], with the intent the app builds for an id (Context.openAssetDetails). */
    fun details(id: String, page: String = "home"): Activity =
        start(Intent(app, TvApiDetailsActivity::class.java).putExtra("key_short_asset_id", id).putExtra("key_page_id", page))!!

    /**
     * Taps [view] as a user would: its scrolling parents are scrolled to it first, then it must be
     * shown with a size inside its window (an AssertionError otherwise), and a touch goes down and
     * up at the middle of its visible part, through its window's root view.
     */
    fun tap(view: View) {
        assertTrue("$view is not shown", view.isShown)
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        val visible = Rect()
        assertTrue("$view (${view.width} x ${view.height}) has no visible part in its window",
            view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(visible) && !visible.isEmpty)
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, visible.exactCenterX(), visible.exactCenterY(), 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The visible texts of the activity's window, in layout order. */
    fun texts(activity: Activity): List<String> = ArrayList<String>().also { collectText(activity.window.decorView, it) }

    fun stop() = server.stop()

    companion object {
        /** The activity's fragments with their children, at every depth. */
        fun fragments(activity: Activity): List<Fragment> = fragments((activity as FragmentActivity).supportFragmentManager)

        private fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    }

    /**
     * Does what the system does for a connected device: a Wi-Fi default network that each network
     * callback hears of once, and the connectivity broadcast each new receiver gets.
     */
    private fun reportNetwork(activity: Activity) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        if (cm.getNetworkCapabilities(network) == null) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(network, capabilities)
        }
        shadowOf(cm).networkCallbacks.filter { notified.add(it) }
            .forEach { it.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network)!!) }
        @Suppress("DEPRECATION")
        val receivers = shadowOf(app).registeredReceivers
            .filter { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) }
            .map { it.broadcastReceiver }
        @Suppress("DEPRECATION")
        if (receivers.any { notified.add(it) }) app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun collectText(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
    }
}
