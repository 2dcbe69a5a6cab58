/*
 * Checks that EpgTracker reports a programme change when the live position moves back across a
 * programme boundary. A local TvApiStandIn server supplies the schedule. signedInPlayerRepository
 * gives a repository signed in to it, and its ch-sport schedule yields the current and the next
 * programme. The listener completes a deferred with the first programme reported, and the test
 * waits up to 5 s for it.
 */
package app.playback

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.player.controls.EpgChangeListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn
import stubs.tvapi.signedInPlayerRepository

@RunWith(RobolectricTestRunner::class)
class EpgTrackerTest {

    @Test
    fun aLiveChannelMovedBackToTheCurrentProgrammeReportsIt() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val repository = signedInPlayerRepository(base)
            // The channel's programme now and the one after it.
            val (current, next) = repository.getChannelSchedule("ch-sport").data!!

            // complete is ignored after its first call, so only the first reported programme is
            // kept.
            val changed = CompletableDeferred<ShortAsset>()
            val tracker = EpgTracker(object : EpgChangeListener {
                override fun onEpgChanged(epg: ShortAsset, isRestart: Boolean) {
                    changed.complete(epg)
                }

                override fun updateCurrentAsset(asset: ShortAsset) = Unit
            }, repository, scope)

            // The player shows the next programme, then the viewer goes back in the live buffer to
            // one second after the current programme began.
            tracker.setInitialEpg(next)
            val duration = 4 * 3600_000L
            // How far behind now the target lies: now minus (start + 1 s). For example, a
            // programme that began 600 000 ms ago gives 599 000 ms behind live.
            val behindLive = System.currentTimeMillis() - (current.startTime + 1000)
            // With a 4 h window, duration minus behindLive puts the playhead behindLive ms before
            // the live edge, inside the current programme.
            tracker.onPositionChanged(duration, duration - behindLive)

            assertEquals(current.id, withTimeout(5000) { changed.await() }.id)
        } finally {
            // The tracker's scope is cancelled before the server stops.
            scope.cancel()
            server.stop()
        }
    }
}
