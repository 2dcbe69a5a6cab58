package app.norvator.tv.norvator.cast

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.cast2.CastMenuTest
import app.cast2.PlayServicesPresent
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import com.google.android.gms.cast.framework.CastContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastZapTest {

    /** While a channel is cast, swiping the expanded cast sheet's poster pager to the next channel tunes the receiver to it. */
    @Test
    fun swipingTheCastSheetToTheNextChannelLoadsItOnTheReceiver() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.grantOffers("viewer@example.com", "premium")
            castAndSwipe(d, "ch-movies", +1)
            val media = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.remoteMediaClient?.mediaInfo
            // The member holds premium, so the sheet lists the two premium channels; the next one goes live to the receiver.
            assertEquals("ch-sport", media?.contentId)
            assertEquals("ch-sport", media?.customData?.getString("assetId"))
        } finally {
            d.stop()
        }
    }

    companion object {
        /**
         * Opens the main screen, casts [channel] from its player, expands the cast sheet and swipes its
         * poster pager by [step] pages, then waits out CastViewController's zapping delay; returns the activity followed to.
         */
        fun castAndSwipe(d: AppDriver, channel: String, step: Int): Activity {
            val main = d.start()!!
            val asset = runBlocking { ExApplication.component.provideTvApiService().getAsset(channel).data } as ShortAsset
            CastMenuTest.chooseReceiver(d, d.start(d.app.createPlayerIntent(asset, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity, "Living Room TV").finish()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(main)
            main.findViewById<View>(R.id.miniController).performClick()
            d.idle(main)
            val pager = main.findViewById<ViewPager2>(R.id.castViewPager)
            pager.currentItem = pager.currentItem + step
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            return d.follow(main)
        }
    }
}
