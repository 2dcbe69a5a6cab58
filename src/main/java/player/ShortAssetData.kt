/*
 * Bundles what playback of a short asset needs: the asset, an optional stop marker, live and pause
 * flags with an optional pause position, a starting point, a playlist parameter, and preferred
 * subtitle and audio tracks.
 */
package player

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

data class ShortAssetData(
        val asset: ShortAsset,
        val stopMarker: ShortStopMarker?,
        val isLive: Boolean,
        val shouldPause: Boolean,
        val pausePosition: Long?,
        val startingPoint: PlayerStartingPoint,
        val playlistParam: String?,
        val preferredSubtitles: TrackPerMemberData?,
        val preferredAudio: TrackPerMemberData?,
)
