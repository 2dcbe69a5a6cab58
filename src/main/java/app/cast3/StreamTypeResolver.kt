/*
 * Maps assets and text labels to StreamType values. resolve checks the restart flag and the
 * trailer starting point before the asset's concrete type, so those two override any type.
 * fromLabel matches exact, case-sensitive labels.
 */
package app.cast3

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortCatchup
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType

object StreamTypeResolver {

    @JvmStatic
    fun resolve(
        asset: ShortAsset,
        isRestartStream: Boolean,
        startingPoint: PlayerStartingPoint? = null,
    ): StreamType? = when {
        isRestartStream -> StreamType.RESTART
        startingPoint == PlayerStartingPoint.TRAILER -> StreamType.TRAILER
        asset is RaldaLio -> {
            when {
                // An asset whose end time is already past the current clock counts as a replay;
                // otherwise it is still live.
                asset.endTime < System.currentTimeMillis() -> StreamType.REPLAY
                else -> StreamType.LIVE_TV
            }
        }
        asset is ShortVod -> {
            StreamType.VOD
        }
        asset is ShortPvr -> {
            StreamType.PVR
        }
        asset is ShortCatchup -> {
            StreamType.TRAILER
        }
        // Series assets yield null; any other unmatched type falls through to LIVE_TV.
        asset is ShortSeriesEpg || asset is ShortSeriesVod || asset is ShortSeriesPvr -> {
            null
        }
        else -> {
            StreamType.LIVE_TV
        }
    }

    @JvmStatic
    fun fromLabel(streamType: String): StreamType {
        // Unrecognised labels fall back to REPLAY, the same result as "EPG".
        return when (streamType) {
            "VOD" -> StreamType.VOD
            "EPG" -> StreamType.REPLAY
            "Channel" -> StreamType.LIVE_TV
            "PVR" -> StreamType.PVR
            "Catchup" -> StreamType.TRAILER
            "Restart" -> StreamType.RESTART
            else -> StreamType.REPLAY
        }
    }
}
