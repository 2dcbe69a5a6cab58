package app.norvator.tv.norvator.player.ui

import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerStartTest {

    /** The app's play intent opens the player, which prepares ExoPlayer with the stream of the stand-in's play answer. */
    private fun streamPlayedFor(assetId: String): String? {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val asset = runBlocking { ExApplication.component.provideFeatureFlags().getAsset(assetId).data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(asset, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
            val uri = player.playerController.player?.currentMediaItem?.localConfiguration?.uri
            return uri?.takeIf { it.pathSegments.firstOrNull() == "v1" && it.pathSegments[1] == "media" }?.lastPathSegment
        } finally {
            d.stop()
        }
    }

    @Test
    fun aFilmPlaysItsStream() = assertEquals("film-harbour.wav", streamPlayedFor("film-harbour"))

    @Test
    fun aLiveChannelPlaysItsStream() = assertEquals("ch-news.wav", streamPlayedFor("ch-news"))
}
