package app.cast2

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.createPlayerIntent
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.runBlocking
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
            val film = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("film-harbour").data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(film, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
            player.findViewById<View>(ViewIds.castIcon).performClick()
            d.idle(player)
            val list = player.castDialog.contentView.findViewById<RecyclerView>(ViewIds.castDeviceList)
            list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
            (0 until list.childCount).map { list.getChildAt(it) }.single { v -> v.findViewById<TextView>(ViewIds.tvTitle)?.text == "Living Room TV" }.performClick()
            d.follow(player)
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
