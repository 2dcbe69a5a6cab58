package app.cast2

import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import com.google.android.gms.cast.framework.CastContext
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastChannelTest {

    /** Casting from a live channel's player: the receiver loads the channel's programme on now. */
    @Test
    fun castingALiveChannelLoadsItOnTheReceiver() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            CastMenuTest.chooseReceiver(d, d.play("ch-news"), "Living Room TV")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(main)
            val media = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.remoteMediaClient?.mediaInfo
            // The receiver gets the programme on now, from its start, within the channel.
            assertEquals(d.server.catalogue.programmeAt(d.server.catalogue.channel("ch-news")!!, System.currentTimeMillis())!!.id, media?.contentId)
            assertEquals("ch-news", media?.customData?.getString("restartChannelAssetId"))
        } finally {
            d.stop()
        }
    }
}
