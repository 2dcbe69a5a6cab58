/*
 * Starts casting from the player activity. It gathers the asset, the playback-allowed flag, the
 * playlist, the marker, the analytics parameters and the asset data, adds the given track
 * settings, and passes all of them in one call with a manual starting point.
 */
package app.norvator.tv.norvator.player.ui

import app.cast.factory.BaseCastPlayer
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

internal class PlaybackStarter(
    private val cast: BaseCastPlayer?,
    private val activity: PlayerActivity,
    private val info: CurrentAssetInfo,
    private val marker: ShortStopMarker?,
    private val restart: Boolean,
    private val startTime: Long?,
    private val subtitlesSettings: TrackPerMemberData?,
    private val audioSettings: TrackPerMemberData?,
) {
    internal suspend fun run() {
        // With no cast player, run returns without reading anything from the activity.
        val player = this.cast ?: return
        val activity = this.activity
        // Prefer the asset resolved for this info, then the current episode, then the info's own asset
        val asset = activity.resolveAsset(this.info) ?: this.activity.episode ?: this.info.asset
        val enabled = this.activity.isPlaybackAllowed()
        val kind = PlayerStartingPoint.MANUAL
        val playlist = this.info.playlist
        val marker = this.marker
        val amplitudeParams = this.activity.getAmplitudeParams()
        val startTime = this.startTime
        val assetData = this.activity.currentPlayingAssetData
        // Arguments are positional, so their order must match startCasting, and the null sits
        // between the analytics parameters and the asset data.
        player.startCasting(activity, asset, marker, enabled, kind, playlist, this.restart, startTime, this.subtitlesSettings, this.audioSettings, amplitudeParams, null, assetData)
    }
}
