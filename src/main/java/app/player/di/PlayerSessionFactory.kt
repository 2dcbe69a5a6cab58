/*
 * Assembles the playback session for one PlayerActivity. createPlayerDataProvider wraps a
 * PlayerCreator that receives the activity and the media URL flow, and createTrackProvider wraps
 * the TrackManager. createSessionController then reads player data from that provider and the
 * track manager from that TrackProvider, so both must be built before it runs. It joins them with
 * an expert-mode player into a PlayerController.
 */
package app.player.di

import android.app.Application
import android.net.ConnectivityManager
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import accessibility.AccessibilityHelper
import app.cache.AppServiceLocator
import app.cast4.PlaybackController
import app.cast4.PlayerController
import app.cast4.PlayerCreator
import app.cast4.PlayerData
import app.channel.bouquet.BouquetRepository
import app.config.AppPreferences
import app.media.tracks2.TrackManager
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.controls.ArtSize
import app.player.controls.DisplayMode
import app.playback.StopMarkerController
import app.playback2.SmartLibSession
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.playback.exo2.PlayerDataProvider
import app.norvator.tv.norvator.playback.exo2.TrackProvider
import app.ui.common.StatsAdapter
import cdn.CdnCallbackManager
import favourites.FavouritesCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import player.drm.DrmLicenseRefresher

/**
 * The activity given here becomes both the PlayerCreator's activity and the controller's timer
 * listener, so the objects built here hold that activity for as long as they live.
 */
class PlayerSessionFactory(private val playerActivity: PlayerActivity) {

    /**
     * Most arguments pass straight through, but a few values are derived here. playerData() is
     * called once, when the controller is built, and its result becomes playerCreator. The
     * analytics object is read from AppServiceLocator at call time instead of arriving as a
     * parameter.
     */
    fun createSessionController(
        bandwidthMeter: NorvatorBandwidthMeter,
        stopMarkerController: StopMarkerController,
        msqBouquetController: BouquetRepository,
        scope: CoroutineScope,
        assetCuePoints: AssetCuePoints,
        statsControllerProvider: StatsControllerProvider,
        playbackStatistics: SmartLibSession,
        sharedPrefs: AppPreferences,
        debugViewAdapter: StatsAdapter,
        connectivityManager: ConnectivityManager,
        trackProvider: TrackProvider,
        expertModePlayer: ExoPlayer,
        favouritesManager: FavouritesCache,
        accessibilityHelper: AccessibilityHelper,
        playerDataProvider: PlayerDataProvider,
        cdnCallbackManager: CdnCallbackManager,
        refreshDRMUseCase: DrmLicenseRefresher,
    ): PlaybackController {
        // The expert-mode player gets its own PlayerData with ArtSize.NONE and DisplayMode.EXPERT,
        // so the controller receives it alongside whatever playerData() supplies. Track selection
        // comes from trackProvider.trackManager, which is the TrackManager given to
        // createTrackProvider.
        return PlayerController(
            playerCreator = playerDataProvider.playerData(),
            bandwidthMeter = bandwidthMeter,
            stopMarkerController = stopMarkerController,
            msqBouquetController = msqBouquetController,
            scope = scope,
            assetCuePoints = assetCuePoints,
            playerTimerListener = playerActivity,
            statsControllerProvider = statsControllerProvider,
            analytics = AppServiceLocator.appSettings,
            playbackStatistics = playbackStatistics,
            sharedPrefs = sharedPrefs,
            connectivityManager = connectivityManager,
            debugViewAdapter = debugViewAdapter,
            trackSelectionController = trackProvider.trackManager,
            expertModePlayerData = PlayerData(
                player = expertModePlayer,
                playerSizeMode = ArtSize.NONE,
                playerMode = DisplayMode.EXPERT,
            ),
            favouritesManager = favouritesManager,
            accessibilityHelper = accessibilityHelper,
            cdnCallbackManager = cdnCallbackManager,
            refreshDRMUseCase = refreshDRMUseCase
        )
    }


    /**
     * Returns a PlayerDataProvider. The media URL is passed as a StateFlow,
     * not a snapshot, so its current value can be read later.
     */
    fun createPlayerDataProvider(
        application: Application,
        bandwidthMeter: NorvatorBandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        audioAttributes: AudioAttributes,
        mediaUrl: StateFlow<AssetMediaUrl>,
        statsControllerProvider: StatsControllerProvider
    ) = PlayerDataProvider(
        PlayerCreator(
            application = application,
            playerActivity = playerActivity,
            bandwidthMeter = bandwidthMeter,
            renderersFactory = renderersFactory,
            loadControl = loadControl,
            analyticsCollector = analyticsCollector,
            audioAttributes = audioAttributes,
            mediaUrl = mediaUrl,
            statsControllerProvider = statsControllerProvider
        )
    )

    /**
     * createSessionController later reads this manager back through the provider's trackManager
     * property.
     */
    fun createTrackProvider(trackSelectionController: TrackManager): TrackProvider {
        return TrackProvider(
            trackSelectionController
        )
    }
}
