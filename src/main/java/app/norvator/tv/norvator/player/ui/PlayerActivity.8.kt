package app.norvator.tv.norvator.player.ui

import android.content.Intent
import android.view.View
import androidx.annotation.Dimension
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlaybackRestrictions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import assetutils.channelIdOf
import assetutils.seriesIdOf
import app.navbar.AuthenticationFlow
import app.player.controls.EpgChangeListener
import app.player.di.PlayerActivityInjector
import app.ui.support.durationMillis
import formatting.EpgTimeFormatter
import kotlinx.coroutines.launch
import di.injectors.SuggestionCallback
import app.tracking.AnalyticsScreen
import app.di2.Translator
import values.PlayerIntegers

@OptIn(markerClass = [UnstableApi::class])
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector

        private fun playChannelProgram(activity: PlayerActivity, asset: ShortAsset?, channel: ShortChannel, isRestart: Boolean) {
            // A restart starts from zero; otherwise the position is left to the player. Without a
            // program, the channel itself is played.
            activity.startAsset(asset ?: channel, PlayerStartingPoint.MANUAL, position = if (isRestart) 0L else null, isRestart = isRestart)
        }

        private fun playBingeContent(activity: PlayerActivity, asset: ShortAsset, playlistParam: String?, position: Long?) {
            activity.startAsset(asset, PlayerStartingPoint.BINGE_PROGRAM_END, playlistParam, position)
        }

        private fun onCancelClick(activity: PlayerActivity, view: View?) {
            activity.getPlaybackController().stopCasting()
        }

        private fun hideBingeWatching(activity: PlayerActivity) {
            activity.bingeWatchingView.visibility = View.GONE
            activity.closeActivity()
        }
    }

    lateinit var dataSource: AuthenticationFlow

    private var shouldHandleByContinueWatching: Boolean = false

    private val adsCallback = AdsCallback()

    private var episode: ShortAsset? = null
    private var assetInfo: CurrentAssetInfo? = null


    private var checkBingeWatching: (suspend () -> Unit)? = null

    private var doAfterStreamEnds: (suspend () -> Unit)? = null

    private var currentDialogBuilder: (() -> Unit)? = null

    private var assetDataForNextContent: AssetData? = null

    private var shouldNotAskForPinWhileWatchingSeries: Boolean = false

    private var assetFromChannelSwitch = false

    private var shouldShowBingeWatching: Boolean = false

    private var isRestart: Boolean = false

    private var shouldShowSuggestion: Boolean = false

    private var currentDialog: AlertDialog? = null

    private fun getCurrentAssetTitle(): String? {
        // Returns a channel id, preferring the episode's over the current asset's.
        return episode?.channelIdOf() ?: assetInfo?.asset?.channelIdOf()
    }

    private fun setupKeepWatchingButton(translator: Translator) {
        keepWatchingButton.apply {
            text = translator.translate("sg.ui.action.keep_watching")
            setOnClickListener { onPlayerControlsClick(this@PlayerActivity, it) }
        }
    }

    private fun handleIntentPlaylist(intent: Intent) {
        initPlayerViews(loadAssetFromIntent(intent))
    }

    // Prefers the player's duration, then the stop marker, then the episode's or asset's own duration.
    private fun getContentDuration(assetMediaUrl: AssetMediaUrl): Long {
        // A zero or negative player duration counts as unknown and falls through to the next
        // source.
        return getPlaybackController().duration.takeIf { it > 0L }
            ?: assetMediaUrl.mediaUrl.marker?.duration
            ?: episode?.durationMillis()
            ?: assetMediaUrl.asset.durationMillis()
    }

    private fun applyRestrictions(asset : AssetMediaUrl, restrictions: PlaybackRestrictions?) {
        // Missing restrictions allow both mobile data and Wi-Fi.
        checkNetworkRestrictions(restrictions?.disallowMobileData ?: false, restrictions?.disallowWifi ?: false)
        applyBlackout(asset.asset, restrictions?.blackout)
        // SSAI streams return early: intervals are cleared and the disallow-fast-forward flag is
        // left unchanged.
        if(asset.mediaUrl.ssai) {
            getPlaybackController().setFastForwardIntervals(null)
            return
        }
        getPlaybackController().setDisallowFastForward(restrictions?.disallowFastForward ?: false)
        // A restart ignores restriction intervals and always clears them.
        if(asset.isRestart()) {
            getPlaybackController().setFastForwardIntervals(null)
        } else {
            getPlaybackController().setFastForwardIntervals(restrictions?.disallowFastForwardIntervals)
        }
    }

    private fun resolveCurrentAsset(assetInfo: CurrentAssetInfo): ShortAsset? {
        // Both the episode and the channel's now program must be PastAsset, otherwise there is
        // nothing to resolve and null is returned.
        val currentEpisodeProgram = episode as? PastAsset ?: return null
        val nowProgram = (assetInfo.asset as? ShortChannel)?.now as? PastAsset ?: return null
        // When restarting, a finished episode that ended no later than the channel's current
        // program began gives way to the channel itself.
        if (isRestart && currentEpisodeProgram.endTime <= nowProgram.startTime) return assetInfo.asset
        return episode ?: assetInfo.asset
    }

    private fun playAsset(asset: ShortAsset, playlistParam: String, position: Long?, autoStart: Boolean) {
        getPlaybackTracker().eventAutoStart(autoStart)

        // An episode of the series already playing keeps the series asset in assetInfo and only
        // swaps the episode; anything else resets to the new asset with autoplay on.
        if(asset.seriesIdOf() != null && assetInfo?.asset?.seriesIdOf() == asset.seriesIdOf() && asset is EpisodeAsset) {
            episode = asset
            assetInfo = assetInfo?.let { CurrentAssetInfo(it.asset, it.autoPlay, it.playlist) }
        } else {
            episode = null
            assetInfo = CurrentAssetInfo(asset, true, playlistParam)
        }

        checkRequirementsAndPlay(asset) {
            playBingeContent(this, asset, playlistParam, position)
        }
    }

    private fun playSuggestion(asset: ShortAsset, playlistParam: String, autoStart: Boolean) {
        getPlaybackTracker().eventAutoStart(autoStart)

        getPlaybackController().resume()
        lifecycleScope.launch {
            val intent = getPlayerViewModel().createPlayerIntent(asset, playlistParam, PlayerStartingPoint.SUGGESTION_PROGRAM_END)
            loadAssetFromIntent(intent)
        }
    }

    private fun playChannel(channel: ShortChannel, currentProgram: ShortAsset? = null, isRestart: Boolean = false,) {
        // Without an explicit program, the channel's now program becomes the episode; the previous
        // playlist is carried over.
        episode = currentProgram ?: channel.now
        assetInfo = CurrentAssetInfo(channel, true, assetInfo?.playlist)

        checkRequirementsAndPlay(channel, getSharedPrefs().shouldCloseActivity()) {
            playChannelProgram(this, currentProgram, channel, isRestart)
        }
    }

    private fun applySubtitleTextSize() {
        playerView.subtitleView?.let { subtitleView ->
            val textSize = subtitleView.resources.getInteger(PlayerIntegers.subtitleTextSize)
            // Embedded sizes are disabled so the fixed size from resources overrides the subtitle
            // track's own sizes.
            subtitleView.setApplyEmbeddedFontSizes(false)
            subtitleView.setFixedTextSize(Dimension.SP, textSize.toFloat())
        }
    }

    private fun formatEndTime(endTime: Long): String {
        val locale = getPlayerViewModel().getPreferredLocale().value
        return EpgTimeFormatter.formatDayAndTime(endTime, locale, getTranslator())
    }

    private fun showSuggestions(suggestion: NextAssetsModel) {
        shouldHandleByContinueWatching = suggestion.nextAsset != null
        getSuggestionsView().bind(suggestion, this)
        // Replaces any pending binge action so stream end does nothing further.
        doAfterStreamEnds = {}
        shouldShowSuggestion = suggestion.assets.isNotEmpty()
        if(isSuggestionVisible()) restoreRecoveryCue()
    }

    private fun showBingeWatching(nextAsset: ShortAsset, position: Long?, playlistSource: String?) {
        // Only counts as a different series when a playlist source exists; a next asset with a
        // blank series id always counts as different.
        val isDifferentSeries: Boolean = !playlistSource.isNullOrBlank() &&
                (nextAsset.seriesIdOf().isNullOrBlank() || nextAsset.seriesIdOf() != assetInfo?.asset?.seriesIdOf())

        val bingeWatchingView = bingeWatchingView
        bingeWatchingView.bindAsset(nextAsset, isDifferentSeries)

        bingeWatchingView.setBackVisibility { hideBingeWatching(this) }
        bingeWatchingView.setCancelOnClickListener { view -> onCancelClick(this, view) }
        // At stream end, the next asset is resolved only if the suggestions view is not showing.
        doAfterStreamEnds = {
            getPlaybackController().resume()
            if (!isSuggestionVisible()) {
                resolveNextAssetFor(nextAsset, position, playlistSource)
            }
        }
        shouldShowBingeWatching = true
        // The PIN is skipped only for VOD items of the series already playing.
        shouldNotAskForPinWhileWatchingSeries = (nextAsset is ShortSeriesVod || nextAsset is ShortVod) && nextAsset.seriesIdOf() == assetInfo?.asset?.seriesIdOf()
    }

    /**
     * A blank series title never matches, even when the ids are equal.
     */
    private fun isSameSeries(episodeAsset: EpisodeAsset, seriesInfo: SeriesInfo?) =
        seriesInfo != null && seriesInfo.seriesTitle.isNotBlank() && episodeAsset.seriesId == seriesInfo.seriesID
}
