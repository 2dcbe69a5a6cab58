package app.norvator.tv.norvator.player.ui

import app.tracking.AnalyticsScreen
import android.view.View
import androidx.annotation.OptIn
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.mapper.BlackoutsMapper
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.config.AssetTextUtils
import app.cast2.CastMenuPopup
import di.PlayerComponent
import di.injectors.SuggestionCallback
import app.player.controls.EpgChangeListener
import kotlinx.coroutines.launch
import app.login2.SignInDialog.LogAction
import app.cache.AppServiceLocator
import app.di.flavor.MobileDataFragment
import app.deeplink.isPhonePortrait

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    private val adsCallback = AdsCallback()
    lateinit var castDialog: CastMenuPopup

    private var currentPlayingAssetData: AssetData? = null

    private var recoveryAssetMediaUrl: AssetMediaUrl? = null
    private var assetFromChannelSwitch = false

    private var assetDataForNextContent: AssetData? = null
    private var assetInfo: CurrentAssetInfo? = null

    private var shouldHandleByContinueWatching = false
    private var isHandleByContinueWatching = false
    private var isRestart = false

    private fun getAnalyticsTracker() = AppServiceLocator.analyticsTracker()
    private fun getPlaybackTracker() = AppServiceLocator.playbackTracker()

    companion object PlayerComponentHolder {
        lateinit var playerComponent: PlayerComponent
    }

    private fun startPlayback(c: AssetMediaUrl) {
        hideSystemUi()
        // The player data loads in a coroutine that is not awaited. The lines after this block run
        // before the duration update and binding do.
        lifecycleScope.launch {
            val mediaInfo = loadPlayerData(c)
            updateDuration(getPlayerController(), mediaInfo.duration)
            bindPlayerData(mediaInfo)
        }
        applyRestrictions(c, c.mediaUrl.restrictions)
        recoveryAssetMediaUrl = c
        getPlayerController().loadMediaUrl(
            this,
            c,
            adsCallback,
            interactionId = getInteractionId(),
            assetData = currentPlayingAssetData
        )
        (c.asset as? ShortChannel)?.let { getChangeEpgForChannelWatcher().watchChannel(it) }
            ?: getChangeEpgForChannelWatcher().stopWatching()
        // The flag is cleared before reporting, so the channel switch event fires once per switch
        // and not on later restarts.
        if (assetFromChannelSwitch) {
            assetFromChannelSwitch = false
            currentPlayingAssetData?.let {
                getAnalyticsTracker().eventPlayerExtended(
                    "player_channel_switch",
                    it
                )
            }
        }
    }

    private fun playNextEpisode() {
        assetDataForNextContent?.let {
            getAnalyticsTracker().eventPlayerExtended(
                "player_button_next_episode",
                it
            )
        }

        // Seeks 10 seconds past the player's reported duration so the position lands beyond the
        // end of the current item. For a one hour episode (3,600,000 ms) the target is 3,610,000
        // ms.
        getPlayerController().player?.let { player -> seekToPosition(player.duration + 10000) }
    }


    private fun startContinueWatching() {
        stopPlayback()

        lifecycleScope.launch {
            doAfterStreamEnds()
        }
        isHandleByContinueWatching = true
    }

    // For a channel, the program to show is its current one, else the given episode,
    // else the current program of the freshly loaded channel.
    private suspend fun resolveEpisodeOrNow(episode: ShortAsset?, asset: ShortAsset?): ShortAsset? {
        // For a non-channel asset the episode is preferred, else the asset itself, which may also
        // be null.
        if (asset !is ShortChannel) {
            return if (episode != null) {
                episode
            } else asset
        }

        var updateChannel: ShortAsset? = episode
        val channel = asset

        // The channel's own current program wins over the given episode. The channel is fetched
        // again only when both are missing, and that result may still be null.
        val now = channel.now
        if (now != null) {
            updateChannel = now
        } else if (episode == null) {
            updateChannel = getPlayerViewModel().collectChannelAssetData(channel)?.now
        }

        val episodeAsset = updateChannel as? EpisodeAsset
        // With no episode this sets seriesTitle to null, even if the program already had one.
        episodeAsset?.seriesTitle = episode?.let { AssetTextUtils.seriesTitle(it) }

        // Returns a copy with the resolved program, so the passed channel keeps its old now value.
        val updateChannelWithPrograms = channel.copy(now = updateChannel)

        return updateChannelWithPrograms
    }

    private fun showPlayerControls() {
        expertModeViewContainer.visibility = View.GONE
        expertModeView.visibility = View.INVISIBLE
        playerControlView.apply {
            visibility = View.VISIBLE
            if (expertModeEnabled) {
                cancelControlsAnimation()
                resumeControlsTouch()
                setLiveTvSheetVisible(true)
                applyPhoneLayout(isPhonePortrait(context))
            }
        }
    }

    private fun isPlaybackAllowed(): Boolean {
        val isPhonePortrait = isPhonePortrait(this)
        return !isPhonePortrait && !isPlayerReady()
    }

    private fun handleBlackouts(asset: ShortAsset, blackouts: BlackoutResponse?) {
        if (isChannelPlayback(asset, isRestart) && blackouts != null) {
            applyBlackout(asset.id, BlackoutsMapper.map(blackouts))
        }
    }

    private fun isCurrentAssetChannel(): Boolean {
        // Without asset info the current asset is never treated as a channel.
        val asset = assetInfo?.asset ?: return false

        return isChannelPlayback(asset, isRestart)
    }

    private fun isChannelPlayback(asset: ShortAsset, isRestart: Boolean): Boolean {
        // A restarted channel counts as non-channel playback, so blackouts are skipped for it.
        return asset is ShortChannel && !isRestart
    }

    private fun checkNetworkRestrictions(disallowMobileData: Boolean, disallowWifi: Boolean) {
        if (getSharedPrefs().isQualityLimitEnabled())
            getPlayerController().setRestriction(getDurationCap())

        // Checks run in this order and each error returns early, so at most one OSD error is shown
        // per call.
        if (getPlayerViewModel().isWifiConnected() && disallowWifi) {
            showOsdError(
                "sg.ui.error.tv.wifi_not_allowed",
                PlayerStatsContext.PLAYER,
            )
            return
        }

        if (getPlayerViewModel().isNetworkAvailable() && disallowMobileData) {
            showOsdError(
                "sg.ui.error.tv.mobile_data_not_allowed",
                PlayerStatsContext.PLAYER,
                errorCode = "102"
            )
            return
        }

        if (getPlayerViewModel().isNetworkAvailable() && getSharedPrefs().isCellularDataDisabled()) {
            showOsdError(
                "sg.ui.cellular.data.settings",
                PlayerStatsContext.PLAYER,
                "sg.ui.error.tv.cellular_not_allowed",
                "916",
                errorLevel = ErrorLevel.INFO,
                fragmentToRedirect = MobileDataFragment(),
                fragmentButtonLabel = "sg.ui.nav.btn.settings"
            )
            return
        }

        // A cellular limit of 0 applies no limit. This branch is skipped when the general quality
        // limit is on, so the cap set above is not replaced.
        if (getPlayerViewModel().isNetworkAvailable() && !getSharedPrefs().isCellularDataDisabled() &&
            getSharedPrefs().getCellularQualityLimit() != 0 && !getSharedPrefs().isQualityLimitEnabled()
        )
            getPlayerController().setRestriction(getSharedPrefs().getCellularQualityLimit())
    }


    private suspend fun checkAssetEntitlement(asset: ShortAsset): Boolean {
        // An asset with no channel id is never entitled. Otherwise entitlement follows the
        // favourite status.
        val channelId = AssetTextUtils.channelIdIfPresent(asset) ?: return false
        return getPlayerViewModel().isFavourite(channelId)
    }

    private fun registerLogActionListener() {
        supportFragmentManager.setFragmentResultListener("logAction", this) { _, bundle ->
            val result = bundle.getSerializable("logActionResponse")
            // Only CANCEL keeps the activity open. Every other result, including null or an
            // unknown value, closes it after its action.
            when {
                result == LogAction.REGISTER -> TvApiLoginActivity.start(
                    this,
                    AuthenticationFunction.Register,
                )

                result == LogAction.SIGNUP -> openSignup()
                result == LogAction.SIGN_IN_TVAPI -> TvApiLoginActivity.start(
                    this,
                    AuthenticationFunction.Login,
                )

                result == LogAction.SIGN_IN_ORO -> getPlayerViewModel().hasPermissions(this)
                result == LogAction.CANCEL -> return@setFragmentResultListener
            }
            closeActivity()
        }
    }

    private fun startBingeWatch(
        bingeWatchInfo: BingeWatchInfo,
        seriesInfo: SeriesInfo?,
        playlistParam: String
    ) {
        // Set before the coroutine starts, so it is already true while the next asset loads.
        shouldHandleByContinueWatching = true
        lifecycleScope.launch {
            // Cleared first so a stale next-content asset is not reported while this one loads.
            assetDataForNextContent = null
            val const = bingeWatchInfo.shortAsset
            val isEpisode = const as? EpisodeAsset
            isEpisode?.apply {
                seriesPosters = seriesInfo?.seriesPosters
                // Posters are copied unconditionally, and may be null. The series title is copied
                // only for an episode of that series.
                if (checkEpisodeOfSeries(this, seriesInfo)) {
                    seriesTitle = seriesInfo?.seriesTitle
                }
            }
            val populatedData = getPlayerViewModel().getAssetWithLabels(const)
            val startingPoint = bingeWatchInfo.cuePoint.relative
            nextAssetForBingeWatching = populatedData

            // Runs in the view model's scope and is not awaited, so it overlaps
            // restorePlaybackState.
            getPlayerViewModel().viewModelScope.launch {
                loadAssetData(populatedData, playlistParam)
            }

            restorePlaybackState(populatedData, startingPoint, playlistParam)
        }
    }



}
