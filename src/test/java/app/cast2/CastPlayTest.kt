/*
 * Checks that casting from the player loads the playing film on the receiver. The film's id must
 * appear both as the content id and as assetId in the custom data. PlayServicesPresent is a
 * Robolectric shadow that reports Google Play services as available to the Cast framework.
 */
package app.cast2

import android.content.Context
import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device has Google Play services, as a Cast sender needs. */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    /**
     * Replaces the real check while this shadow is configured, giving SUCCESS for any context.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastPlayTest {

    /** Casting from the playing film's player: the receiver loads the film with the payload MirrorDataFactory builds. */
    @Test
    fun castingThePlayingFilmLoadsItOnTheReceiver() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            CastMenuTest.playAndChooseReceiver(d, "Living Room TV")
            // Two seconds of main looper time let the session's load complete before the media
            // info is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(main)
            val media = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.remoteMediaClient?.mediaInfo
            assertEquals("film-harbour", media?.contentId)
            assertEquals("film-harbour", media?.customData?.getString("assetId"))
        } finally {
            d.stop()
        }
    }
}
