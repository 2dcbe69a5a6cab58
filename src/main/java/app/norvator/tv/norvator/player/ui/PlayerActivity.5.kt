package app.norvator.tv.norvator.player.ui

import app.amplitude.params.paramsFromIntent
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.CaptionStyleCompat
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isSeriesAsset
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import di.injectors.SuggestionCallback
import app.player.controls.ArtSize
import app.player.controls.EpgChangeListener
import design.R as DesignR
import app.player.di.PlayerActivityInjector
import app.extensions.getAuthenticationFunctions
import kotlinx.coroutines.launch
import app.language2.LanguageRepository
import app.norvaren.PinResult
import resources.R
import app.tracking.AnalyticsScreen
import app.webview.CustomTabsContract

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    companion object {
        /**
         * Held by the companion, so every instance shares it. Reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector
    }

    private var assetInfo: CurrentAssetInfo? = null
    private var shouldNotAskForPinWhileWatchingSeries = false
    private var shouldShowBingeWatching = false
    private var shouldShowSuggestion = false
    private var showCreditsTillTheEnd = false
    /**
     * Defaults to a no-op so it can always be invoked. resetAfterStreamEnd puts it back to this.
     */
    private var doAfterStreamEnds: suspend () -> Unit = {}

    private suspend fun playNextAsset(asset: ShortAsset, initialPosition: Long?, playlistParam: String?) {
        // In picture-in-picture mode, the next asset is not started. The activity only broadcasts
        // "pip_close" and stops here.
        if (isInPictureInPictureMode) {
            sendBroadcast(Intent("pip_close"))
            return
        }
        // Pause the current stream before the switch so it doesn't keep playing while the next
        // asset loads.
        getPlayerController().setPaused(true)
        if (!asset.isSeriesAsset()) {
            playAsset(asset, playlistParam, initialPosition, true)
        } else {
            // Series assets are restarted from a new player intent
            val intent = getPlayerViewModel().createPlayerIntent(
                asset,
                playlistParam,
                PlayerStartingPoint.BINGE_PROGRAM_END
            )
            applyPlayerIntent(intent)
        }
    }

    private fun hideCreditsAndSuggestions() {
        // Does nothing unless suggestions are showing.
        if (isSuggestionVisible) {
            showCreditsTillTheEnd = false
            val view = getSuggestionsView()
            view.reset()
            view.hide()
            hideControls()
        }
    }

    private fun syncPlayerControls() {
        val tracks = getPlayerController().getTracks()
        getSharedPrefs().setTracks(tracks)
    }

    private fun showOsd() {
        showOsdData(
            OSDData(
                installedLanguages = LanguageRepository.getInstalledLanguages(getSharedPrefs()),
                isLiveTV = true,
                isLoading = false
            )
        )
    }

    private fun loadAndShowAsset(
        asset: ShortAsset,
        showControls: Boolean
    ) {
        // The control view gets the bookmark state before the episode is set and the asset
        // launches.
        lifecycleScope.launch {
            getPlayerControlView().updateAssetState(
                asset,
                showControls,
                getPlayerViewModel().isBookmarkAlreadyAdded(asset, trackedName)
            )
            setEpisode(asset)
            launchAsset(asset)
        }
    }

    private fun resetSuggestionFlags() {
        shouldShowSuggestion = false
        shouldShowBingeWatching = false
    }

    private fun checkSignupRequired() {
        lifecycleScope.launch {
            val provision = getPlayerViewModel().getProvision()
            val authFunctions = provision?.getAuthenticationFunctions()
            val signupUrl = authFunctions?.get(AuthenticationFunction.SimpleSignup)?.signupUrl

            // The custom tab opens only when a sign-up URL is found; otherwise the activity
            // closes.
            if (provision != null && authFunctions != null && signupUrl != null) {
                getWebViewContract.launch(
                    CustomTabsContract.WebViewData(
                        signupUrl,
                        1234
                    )
                )
                innerWebViewEnabled = true
            } else {
                // No sign-up URL available, close activity.
                closeActivity()
            }
        }
    }

    /**
     * Clears the pending end-of-stream action, the suggestion flags and the series PIN skip.
     */
    private fun resetAfterStreamEnd() {
        doAfterStreamEnds = {}
        resetSuggestionFlags()
        shouldNotAskForPinWhileWatchingSeries = false
    }

    private inline fun hideAndRun(callback: () -> Unit) {
        getCueButtonContainer().visibility = View.GONE
        getSkipButton().hide()
        callback.invoke()
    }

    private fun handlePinResult(epg: ShortAsset, it: PinResult, doAfterSuccess: () -> Unit) {
        when (it) {
            // Any result except a successful verification closes the activity for this asset. On
            // success, the player is muted before the callback runs.
            PinResult.SUCCESSFUL_VERIFICATION -> {
                getPlayerController().setMuted(true)
                doAfterSuccess.invoke()
            }
            else -> closeActivity(epg)
        }
    }

    /**
     * The "from" view grows to full width and the "to" view collapses to zero. Player controls
     * reappear only when the grow animation ends.
     */
    private fun swapViewData(from: BasePlayerActivity.PlayerViewData, to: BasePlayerActivity.PlayerViewData) {
        dismissSuggestions(false)
        from.view.animateWidthPercent(
            1.0f,
            onEnd = {
                showPlayerControls()
            }
        )
        to.view.animateWidthPercent(0.0f)
        // The view modes follow the widths: the hidden view gets no art and the expanded one gets
        // full art.
        getPlayerController().setViewMode(to.mode, ArtSize.NONE)
        getPlayerController().setViewMode(from.mode, ArtSize.FULL)
    }

    private suspend fun checkAssetAccess(asset: ShortAsset): Boolean {
        // The result is the bookmark state for this asset under trackedName.
        return getPlayerViewModel().isBookmarkAlreadyAdded(asset, trackedName)
    }

    private fun restorePlayerUi() {
        getPlayerControlView().refresh()
        hideOverlay()
        if (shouldShowControls()) {
            animateControls(true, true)
        }
    }

    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(R.id.fragment_container, fragment)
        // Committing on a destroyed activity throws, so the commit is skipped then.
        if (!isDestroyed) {
            transaction.commit()
        }
        getFragmentContainer().visibility = View.VISIBLE
    }

    private fun configureSubtitles() {
        getPlayerView().subtitleView?.apply {
            // Embedded caption styles are ignored so the app colors below take effect. The
            // captions sit 10% of the view height above the bottom.
            setApplyEmbeddedStyles(false)
            setBottomPaddingFraction(0.1f)
            setStyle(
                CaptionStyleCompat(
                    ContextCompat.getColor(this@PlayerActivity, DesignR.color.titleColor),
                    ContextCompat.getColor(this@PlayerActivity, DesignR.color.solidButtonRipple),
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_NONE,
                    Color.TRANSPARENT,
                    null
                )
            )
            applySubtitleTextSize()
        }
    }

    private fun hideControls2() {
        getPlayerControlView().setExpertModeTabs(false)
        getPlayerControlView().setControlsVisible(false)
    }

    private fun handleLaunchIntent(data: Intent?) {
        if (data != null) {
            lifecycleScope.launch {
                // Analytics params are taken from every intent, whichever branch follows.
                amplitudeParamsInterface = data.paramsFromIntent()
                // Intents without "emptyAsset" go straight to handleIntent. Otherwise a starting
                // intent is rebuilt from the extras.
                if (!data.hasExtra("emptyAsset")) {
                    handleIntent(data)
                } else {
                    setLoadingVisible(true)
                    val asset = data.extras?.getSerializable("emptyAsset") as ShortAsset
                    val playlistParam = data.extras?.getString("playlistParam")
                    // Stays null only when there are no extras. A missing key with extras present
                    // gives 0 from Bundle.getInt.
                    val orientation = data.extras?.getInt("orientation")
                    val intentStartingPoint = data.extras?.getSerializable("starting_point") as? PlayerStartingPoint
                    // Both flags fall back to false when there are no extras.
                    val isRestart = data.extras?.getBoolean("is_restart") ?: false
                    val addBookmark = data.extras?.getBoolean("add_bookmark") ?: false
                    val startingModel = getPlayerViewModel().createStartingIntent(
                        asset,
                        playlistParam,
                        intentStartingPoint,
                        orientation,
                        isRestart,
                        addBookmark,
                        true
                    )
                    handleIntent(startingModel)
                }
            }
        }
    }
}
