package app.norvator.tv.norvator.player.ui

import android.view.View
import android.widget.TextView
import app.cache.AppBackgroundTest
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import com.example.tvlive.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class PlayerStartTest {

    /** The app's play intent opens the player, which prepares ExoPlayer with the stream of the stand-in's play answer. */
    private fun streamPlayedFor(assetId: String, server: TvApiStandIn = TvApiStandIn(), then: (AppDriver, PlayerActivity) -> Unit = { _, _ -> }): String? {
        val d = AppDriver(server).boot("viewer@example.com")
        try {
            val asset = runBlocking { ExApplication.component.provideTvApiService().getAsset(assetId).data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(asset, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
            then(d, player)
            val uri = player.playerController.player?.currentMediaItem?.localConfiguration?.uri
            return uri?.takeIf { it.pathSegments.firstOrNull() == "v1" && it.pathSegments[1] == "media" }?.lastPathSegment
        } finally {
            d.stop()
        }
    }

    @Test
    fun aFilmPlaysItsStream() = assertEquals("film-harbour.wav", streamPlayedFor("film-harbour"))

    /**
     * A live channel played from the app, once the user leaves the app and opens it again, plays, as the channel allows
     * restart, the programme on air from its start, and the duration label tells how far behind live it is: a distance
     * within that programme.
     */
    @Test
    fun aLiveChannelPlaysItsStream() {
        val d = AppDriver()
        val started = AppBackgroundTest.newProcess(d)
        d.boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("ch-news")
            AppBackgroundTest.leave(started)
            d.start()
            repeat(50) { if (player.recoveryAssetMediaUrl?.isRestart != true) { d.idle(player); Thread.sleep(200) } }
            d.follow(player)
            val catalogue = d.server.catalogue
            val onAir = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis())!!
            assertEquals("${onAir.id}.wav", player.playerController.player?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment)
            val label = player.findViewById<TextView>(R.id.player_controls_duration).text.toString()
            val behindMs = label.removePrefix("-").split(":").fold(0L) { total, part -> total * 60 + part.toLong() } * 1000
            assertTrue(label, label.startsWith("-") && behindMs <= System.currentTimeMillis() - onAir.start)
        } finally {
            d.stop()
        }
    }

    /** A programme that ended three hours ago plays as catch-up: its own stream from the stand-in's replay. */
    @Test
    fun aPastProgrammePlaysItsReplay() {
        val server = TvApiStandIn()
        val past = server.catalogue.programmeAt(server.catalogue.channel("ch-news")!!, System.currentTimeMillis() - 3 * 3600_000L)!!.id
        assertEquals("$past.wav", streamPlayedFor(past, server))
    }

    /** Playing a film from the start, the close button of the controls' top bar, tapped as a user would, closes the player. */
    @Test
    fun theCloseButtonClosesThePlayer() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("film-glacier")
            d.tap(player.findViewById<View>(R.id.backIcon))
            d.idle(player)
            assertTrue(player.isFinishing)
        } finally {
            d.stop()
        }
    }

    /** The controls' restart button on a live channel plays the programme on now from its start. */
    @Test
    fun restartPlaysTheProgrammeOnNow() {
        val server = TvApiStandIn()
        val now = server.catalogue.programmeAt(server.catalogue.channel("ch-news")!!, System.currentTimeMillis())!!.id
        assertEquals("$now.wav", streamPlayedFor("ch-news", server) { d, player ->
            val restart = player.findViewById<View>(R.id.player_controls_restart_stream)
            assertTrue(restart.isShown)
            restart.performClick()
            d.follow(player)
        })
    }
}
