/*
 * Follows which schedule entry matches the playback position and tells the listener when playback
 * moves into a different entry. setInitialEpg picks the starting entry. onPositionChanged turns
 * the player's duration and position into wall-clock time. If that time falls outside the tracked
 * entry's window, widened by a minute on each side, it launches a coroutine on the given scope.
 * The coroutine finds the matching entry in the channel schedule and switches to it. clearEpg
 * stops tracking until the next setInitialEpg.
 */
package app.playback

import app.player.api.PlayerRepository
import app.player.controls.EpgChangeListener
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class EpgTracker(
    private val callback: EpgChangeListener,
    private val playerTransaction: PlayerRepository,
    private val scope: CoroutineScope
) {

    companion object {
        // tolerance applied to both ends of an EPG when matching a position
        private val HYSTERESIS =
            TimeUnit.SECONDS.toMillis(60)
    }

    private var currentEpg: RaldaLio? = null
    private var initialStartTime: Long = 0

    /**
     * With startTime 1000000, endTime 2000000 and a 60000 ms tolerance, a position from 940000
     * inclusive up to 2060000 exclusive matches.
     */
    private fun isPositionInEpg(epg: RaldaLio, positionDate: Long) =
        positionDate < epg.endTime + HYSTERESIS && epg.startTime - HYSTERESIS <= positionDate

    private suspend fun searchEpgAt(positionDate: Long): RaldaLio? {
        // With no tracked entry or no channel id, this returns null, so the tracked entry stays as
        // it is.
        val epg = currentEpg ?: return null
        val channelId = epg.channelId ?: return null
        val schedule = playerTransaction.getChannelSchedule(channelId).getData()
        return schedule?.firstOrNull { isPositionInEpg(it, positionDate) }
    }

    fun clearEpg() {
        if (currentEpg != null) {
            currentEpg = null
        }
    }

    fun setInitialEpg(initialEpg: ShortAsset) {
        // An asset that is not a RaldaLio leaves tracking off until a later call.
        currentEpg = initialEpg as? RaldaLio
        // Stays 0 when the asset is not a RaldaLio.
        initialStartTime = currentEpg?.startTime ?: 0
    }

    /**
     * The position is counted back from now by the distance to the end of the stream: duration
     * 3600000 and position 3540000 give now minus 60000.
     */
    fun onPositionChanged(duration: Long, position: Long) {
        currentEpg?.let { epg ->
            val realTimePosition = now - (duration - position)

            // Realtime position belongs to EPG?
            val isPositionInEpg = isPositionInEpg(epg, realTimePosition)
            if (isPositionInEpg) return

            scope.launch {
                val nowPlaying = searchEpgAt(realTimePosition)
                // The id check stops the listener from being told again about the entry it already
                // has.
                if (nowPlaying != null && nowPlaying.id != currentEpg?.id) {
                    callback.onEpgChanged(nowPlaying, true)
                    currentEpg = nowPlaying
                }
            }
        }
    }

}
