/*
 * Exercises ad breaks in two ways. The first test plays a film with the server's smartLibEnabled
 * and ssaiEnabled flags set and parks the player inside a break. It steps the driver until the ads
 * container appears, checks that the forward seek is refused, then moves past the break and checks
 * that the ad UI disappears. The second test replaces ExApplication.component with a chain of
 * reflection proxies to capture the screen tracker. It feeds NorvatorAdEventListener a block of
 * two ads and checks which events a sequence of positions produces. The real component is put back
 * in finally because it is a global shared across tests.
 */
package app.session2

import ad.AdTrackingEvent
import android.view.View
import android.widget.TextView
import app.di2.ServiceLocator
import app.di3.AppComponent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.norvator.tv.norvator.model.player.PlaybackRestrictions
import app.tracking.ScreenEventTracker
import com.example.tvlive.R
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdBreakTest {

    /**
     * With SmartLib on and an SSAI stream, the ad break that the session reports shows the ads container with its countdown
     * while the film is in it (the ten-second seek refused), and hides it with the ad views after.
     */
    @Test
    fun theAdBreakShowsItsCountdown() {
        val d = AppDriver()
        d.server.smartLibEnabled = true
        d.server.ssaiEnabled = true
        d.boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            // Held a second into the ad break (5 s to 20 s of the stream).
            exo.pause()
            exo.seekTo(6_000)
            val ads = player.findViewById<View>(R.id.adsContainer)!!
            // Steps at most 30 times and stops as soon as the container is shown; if it never
            // appears, the assertion below fails.
            repeat(30) { if (!ads.isShown) d.step(player) }
            val counter = player.findViewById<TextView>(R.id.CircleProgressbarCounter_counter)!!
            // The countdown must read a whole number from 1 to 15, the break's length from 5 s to
            // 20 s.
            assertTrue(ads.isShown && counter.isShown && counter.text.toString().toInt() in 1..15 && "Ad" in d.texts(player))
            player.findViewById<View>(R.id.player_controls_fwd).performClick()
            // The forward click is refused inside the break, so the position is still 6000.
            assertEquals(6_000, exo.currentPosition)
            // 21 s is past the break's end at 20 s, so the ads container and the Ad text should go
            // away.
            exo.seekTo(21_000)
            repeat(30) { if (ads.isShown) d.step(player) }
            assertTrue(!ads.isShown && "Ad" !in d.texts(player))
        } finally {
            d.stop()
        }
    }

    /** Tracked by the stream position, each ad of a break is started as the position reaches it, the first one too. */
    @Test
    fun eachAdThePositionReachesIsStarted() {
        val tracked = mutableListOf<String>()
        // Records each eventAdProgress call as the ad id followed by the event, and returns null
        // for every call.
        val tracker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenEventTracker::class.java)) { _, m, args ->
            if (m.name == "eventAdProgress") tracked += "${args[0]} ${args[1] as AdTrackingEvent}"
            null
        } as ScreenEventTracker
        val real = ExApplication.component
        // Hands out the recording tracker for getScreenTracker and forwards every other call to
        // the real locator. Reflection passes null args for methods with no parameters, which is
        // why orEmpty is needed.
        val locator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceLocator::class.java)) { _, m, args ->
            if (m.name == "getScreenTracker") tracker else m.invoke(real.provideServiceLocator(), *args.orEmpty())
        } as ServiceLocator
        // Any code that reads ExApplication.component now gets the recording locator, while all
        // other calls still reach the real component.
        ExApplication.component = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppComponent::class.java)) { _, m, args ->
            if (m.name == "provideServiceLocator") locator else m.invoke(real, *args.orEmpty())
        } as AppComponent
        try {
            val listener = NorvatorAdEventListener(object : SmartLibManager.AdsListener {
                override fun onAdData(adData: NorvatorAdData) {}
                override fun onAdBreakData(adBreakData: NorvatorAdBreakData) {}
                override fun onAdsCleared() {}
            })
            val first = Break(5_000, 12_000, 7_000, 0, null, null, "ad-1")
            val second = Break(12_001, 20_000, 8_000, 1, null, null, "ad-2")
            listener.setWholeStreamAdData(NorvatorAdData(
                PlaybackRestrictions(null, null, null, null, null), listOf(first, second),
                listOf(AdBlock(5_000, 20_000, 15_000, listOf(first, second), 2, "break-1"))
            ))
            // Trace: 1000 is before the block at 5000, so nothing is recorded. 6000 falls in ad-1,
            // which gives START. 13000 falls in ad-2, which gives ad-1 COMPLETE and then ad-2
            // START.
            listener.updateProgress(1_000)
            listener.updateProgress(6_000)
            listener.updateProgress(13_000)
            assertEquals(listOf("ad-1 START", "ad-1 COMPLETE", "ad-2 START"), tracked)
        } finally {
            // Restored even when the test fails, so later tests in the same process see the real
            // component.
            ExApplication.component = real
        }
    }
}
