package app.player.controls

import android.os.Looper
import android.widget.TextView
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerErrorTest {

    /** The stand-in refuses a stream over the account's limit; the player shows that error in PlayerErrorHandler's dialog. */
    @Test
    fun aRefusedStreamShowsItsError() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            d.server.streamLimit = 0
            val film = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("film-harbour").data } as ShortAsset
            d.start(d.app.createPlayerIntent(film, startingPoint = PlayerStartingPoint.MANUAL))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val dialog = ShadowDialog.getLatestDialog()!!
            assertEquals("Playback error", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertEquals("Too many screens are watching at once (A999)", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        } finally {
            d.stop()
        }
    }
}
