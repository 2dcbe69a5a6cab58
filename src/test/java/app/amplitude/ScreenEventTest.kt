package app.amplitude

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import config.AppConfig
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
            while (System.currentTimeMillis() < end && driver.server.analyticsEvents.none { it["event_type"].asString == "nav_item_selected" }) {
                driver.idle(main); Thread.sleep(100)
            }
            val event = driver.server.analyticsEvents.first { it["event_type"].asString == "nav_item_selected" }
            assertEquals("home", event["event_properties"].asJsonObject["nav_id"].asString)
        } finally {
            driver.stop()
        }
    }
}
