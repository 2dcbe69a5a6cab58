/*
 * Checks that analytics events reach their destination. The first test boots the app against a
 * local test server that has analytics on, stores that server's URL as the analytics endpoint, and
 * polls until a nav_item_selected event arrives. The second test drives AnalyticsEventLogger by
 * itself over reflection proxies. Those proxies throw, naming the method, on any call they don't
 * expect.
 */
package app.amplitude

import analytics.AnalyticsEventLogger
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferences
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import config.AppConfig
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class ScreenEventTest {

    /** The main screen opened from the start sends its screen event to the analytics service its setting names. */
    @Test
    fun theMainScreenSendsItsScreenEvent() {
        val server = TvApiStandIn().apply { analyticsEnabled = true; start() }
        AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig()).analyticsEndpoint = server.analyticsUrl
        val driver = AppDriver(server).boot("viewer@example.com")
        try {
            val main = driver.start()!!
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to 10 000 ms, running the main screen's queued work and sleeping 100 ms
            // on each pass. If it times out, first below throws NoSuchElementException.
            while (System.currentTimeMillis() < end && driver.server.analyticsEvents.none { it["event_type"].asString == "nav_item_selected" }) {
                driver.idle(main); Thread.sleep(100)
            }
            val event = driver.server.analyticsEvents.first { it["event_type"].asString == "nav_item_selected" }
            assertEquals("home", event["event_properties"].asJsonObject["nav_id"].asString)
        } finally {
            driver.stop()
        }
    }

    /** The detection error keys are sent as an event, with the keys joined by commas. */
    @Test
    fun theSentKeysAreTracked() {
        val sent = mutableListOf<Pair<String, Bundle?>>()
        // Answers true only for isAnalyticsEnabled, so any other preference read fails the test.
        val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppPreferences::class.java)) { _, m, _ ->
            if (m.name == "isAnalyticsEnabled") true else error(m.name)
        } as AppPreferences
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SessionInitializer::class.java)) { _, m, args ->
            if (m.name == "trackEvent") sent.add(args[0] as String to args[1] as Bundle?) else error(m.name)
        } as SessionInitializer
        AnalyticsEventLogger(prefs, session).eventSentKeys(listOf("a", "b"))
        // single() also fails if zero events or several events were tracked.
        assertEquals("a,b", sent.single().second?.getString("replay_detection_error_keys"))
    }
}
