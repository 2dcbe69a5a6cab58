package app.norvator.tv.norvator.cast

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import app.cast2.CastMenuTest
import app.cast2.PlayServicesPresent
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import com.google.android.gms.cast.framework.CastContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastPinTest {

    /** With parental control on, zapping the cast sheet to a programme rated over the age limit asks for the PIN; the right PIN loads it on the receiver. */
    @Test
    fun zappingToALockedProgrammeAsksForThePinAndTheRightPinLoadsIt() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.grantOffers("viewer@example.com", "premium")
            // Every programme of ch-movies is rated 6 or more; ch-sport's are unrated.
            d.server.accounts.find("viewer@example.com")!!.settings.apply { addProperty("parentalControlEnabled", true); addProperty("valleNorAge", 5) }
            val main = d.start()!!
            val channel = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("ch-sport").data } as ShortAsset
            CastMenuTest.chooseReceiver(d, d.start(d.app.createPlayerIntent(channel, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity, "Living Room TV").finish()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(main)
            main.findViewById<View>(R.id.miniController).performClick()
            d.idle(main)
            val pager = main.findViewById<ViewPager2>(R.id.castViewPager)
            pager.currentItem = pager.currentItem - 1
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val pin = d.follow(main)
            assertTrue(pin is NorvaRenActivity)
            val client = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession!!.remoteMediaClient!!
            assertNotEquals("ch-movies", client.mediaInfo?.customData?.getString("assetId"))
            pin.findViewById<EditText>(res.R.id.pinEditText).setText("1234")
            d.follow(pin)
            assertEquals("ch-movies", client.mediaInfo?.customData?.getString("assetId"))
        } finally {
            d.stop()
        }
    }
}
