package app.norvator.tv.norvator.cast

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.cast2.CastMenuTest
import app.cast2.PlayServicesPresent
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import com.google.android.gms.cast.framework.CastContext
import config.AppConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastSheetTest {

    /** Back on the main screen after casting a film, the cast sheet shows it, and its play/pause pauses the receiver. */
    @Test
    fun theMainScreenShowsTheCastSheetWhosePlayPausePausesTheReceiver() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = castFromMain(d)
            assertTrue(main.findViewById<View>(R.id.castControllerContainer).isShown)
            assertEquals("Harbour Lights", main.findViewById<TextView>(R.id.miniTitle).text.toString())
            assertTrue("Casting to Living Room TV" in d.texts(main))
            val client = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession!!.remoteMediaClient!!
            assertTrue(client.isPlaying)
            d.tap(main.findViewById(R.id.miniPlayPause))
            d.follow(main)
            assertFalse(client.isPlaying)
        } finally {
            d.stop()
        }
    }

    /** The cast sheet's play/pause, tapped while the receiver plays, is reported to analytics as a pause. */
    @Test
    fun theCastSheetsPauseIsReportedAsAPause() {
        val server = TvApiStandIn().apply { analyticsEnabled = true; start() }
        AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig()).analyticsEndpoint = server.analyticsUrl
        val d = AppDriver(server).boot("viewer@example.com")
        try {
            val main = castFromMain(d)
            d.tap(main.findViewById(R.id.miniPlayPause))
            d.follow(main)
            val names = setOf("player_button_pause", "player_button_resume")
            val castButtons = { server.analyticsEvents.filter { it["event_type"].asString in names && it["event_properties"].asJsonObject["casting"]?.asString == "true" } }
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end && castButtons().isEmpty()) {
                d.idle(main); Thread.sleep(100)
            }
            assertEquals(listOf("player_button_pause"), castButtons().map { it["event_type"].asString })
        } finally {
            d.stop()
        }
    }

    /** The cast sheet, opened from its mini controller: its bookmark button keeps the cast film in the viewer's bookmarks, through the bookmark repository. */
    @Test
    fun theCastSheetsBookmarkButtonBookmarksTheFilm() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = castFromMain(d)
            d.tap(main.findViewById(R.id.miniController))
            repeat(3) { d.step(main) }
            d.tap(main.findViewById(R.id.bookmarkButton))
            d.follow(main)
            assertEquals(setOf("film-harbour"), d.server.accounts.find("viewer@example.com")!!.bookmarks)
        } finally {
            d.stop()
        }
    }

    /** The main screen, back after a film was cast to the living room. */
    private fun castFromMain(d: AppDriver) = d.start()!!.also { main ->
        CastMenuTest.playAndChooseReceiver(d, "Living Room TV").finish()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        d.follow(main)
    }
}
