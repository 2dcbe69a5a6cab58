package app.player.di;

import android.net.ConnectivityManager;

import androidx.media3.exoplayer.ExoPlayer;

import accessibility.AccessibilityHelper;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.playback.exo2.PlayerData;
import app.norvator.tv.norvator.playback.exo2.TrackProvider;
import bandwidth.PlaybackBandwidthMeter;
import app.channel.bouquet.BouquetRepository;
import cdn.CdnCallbackManager;
import app.ui.common.StatsAdapter;
import player.drm.DrmLicenseRefresher;
import favourites.FavouritesCache;
import app.cast4.PlaybackController;
import app.config.AppPreferences;
import app.playback2.SmartLibSession;
import app.playback.StopMarkerController;

/**
 * Supplies a PlaybackController by resolving eighteen dependencies and handing them to
 * PlayerSessionFactory.createSessionController. It keeps only the final references set at
 * construction and never caches what it returns, so one instance can be shared.
 */
public final class PlayerFactory implements P5.f_2<PlaybackController> {
    private final PlayerSessionFactory module;
    private final P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider;
    private final P5.f_2<StopMarkerController> stopMarkerControllerProvider;
    private final P5.f_2<BouquetRepository> msqBouquetControllerProvider;
    private final P5.f_2<G6.N_2> scopeProvider;
    private final P5.f_2<AssetCuePoints> assetCuePointsProvider;
    private final P5.f_2<StatsController> statsControllerProvider;
    private final P5.f_2<SmartLibSession> playbackStatisticsProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<StatsAdapter> debugViewAdapterProvider;
    private final P5.f_2<ConnectivityManager> connectivityManagerProvider;
    private final P5.f_2<TrackProvider> trackProvider;
    /**
     * ExoPlayerFactory3 in this package also supplies the ExoPlayer type; which player arrives
     * here depends on how this provider is bound.
     */
    private final P5.f_2<ExoPlayer> expertModePlayerProvider;
    private final P5.f_2<FavouritesCache> favouritesManagerProvider;
    private final P5.f_2<AccessibilityHelper> accessibilityHelperProvider;
    private final P5.f_2<PlayerData> playerDataProvider;
    private final P5.f_2<CdnCallbackManager> cdnCallbackManagerProvider;
    private final P5.f_2<DrmLicenseRefresher> refreshDRMUseCaseProvider;

    /**
     * Private, so instances come only through createPlayer. The parameter list maps one to one
     * onto the fields.
     */
    private PlayerFactory(PlayerSessionFactory module, P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider, P5.f_2<StopMarkerController> stopMarkerControllerProvider, P5.f_2<BouquetRepository> msqBouquetControllerProvider, P5.f_2<G6.N_2> scopeProvider, P5.f_2<AssetCuePoints> assetCuePointsProvider, P5.f_2<StatsController> statsControllerProvider, P5.f_2<SmartLibSession> playbackStatisticsProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<StatsAdapter> debugViewAdapterProvider, P5.f_2<ConnectivityManager> connectivityManagerProvider, P5.f_2<TrackProvider> trackProvider, P5.f_2<ExoPlayer> expertModePlayerProvider, P5.f_2<FavouritesCache> favouritesManagerProvider, P5.f_2<AccessibilityHelper> accessibilityHelperProvider, P5.f_2<PlayerData> playerDataProvider, P5.f_2<CdnCallbackManager> cdnCallbackManagerProvider, P5.f_2<DrmLicenseRefresher> refreshDRMUseCaseProvider) {
        this.module = module;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.stopMarkerControllerProvider = stopMarkerControllerProvider;
        this.msqBouquetControllerProvider = msqBouquetControllerProvider;
        this.scopeProvider = scopeProvider;
        this.assetCuePointsProvider = assetCuePointsProvider;
        this.statsControllerProvider = statsControllerProvider;
        this.playbackStatisticsProvider = playbackStatisticsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.debugViewAdapterProvider = debugViewAdapterProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.trackProvider = trackProvider;
        this.expertModePlayerProvider = expertModePlayerProvider;
        this.favouritesManagerProvider = favouritesManagerProvider;
        this.accessibilityHelperProvider = accessibilityHelperProvider;
        this.playerDataProvider = playerDataProvider;
        this.cdnCallbackManagerProvider = cdnCallbackManagerProvider;
        this.refreshDRMUseCaseProvider = refreshDRMUseCaseProvider;
    }

    /**
     * Stores the providers without calling any of them, so nothing is resolved until get() runs.
     */
    public static PlayerFactory createPlayer(PlayerSessionFactory module, P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider, P5.f_2<StopMarkerController> stopMarkerControllerProvider, P5.f_2<BouquetRepository> msqBouquetControllerProvider, P5.f_2<G6.N_2> scopeProvider, P5.f_2<AssetCuePoints> assetCuePointsProvider, P5.f_2<StatsController> statsControllerProvider, P5.f_2<SmartLibSession> playbackStatisticsProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<StatsAdapter> debugViewAdapterProvider, P5.f_2<ConnectivityManager> connectivityManagerProvider, P5.f_2<TrackProvider> trackProvider, P5.f_2<ExoPlayer> expertModePlayerProvider, P5.f_2<FavouritesCache> favouritesManagerProvider, P5.f_2<AccessibilityHelper> accessibilityHelperProvider, P5.f_2<PlayerData> playerDataProvider, P5.f_2<CdnCallbackManager> cdnCallbackManagerProvider, P5.f_2<DrmLicenseRefresher> refreshDRMUseCaseProvider) {
        return new PlayerFactory(module, bandwidthMeterProvider, stopMarkerControllerProvider, msqBouquetControllerProvider, scopeProvider, assetCuePointsProvider, statsControllerProvider, playbackStatisticsProvider, sharedPrefsProvider, debugViewAdapterProvider, connectivityManagerProvider, trackProvider, expertModePlayerProvider, favouritesManagerProvider, accessibilityHelperProvider, playerDataProvider, cdnCallbackManagerProvider, refreshDRMUseCaseProvider);
    }

    /**
     * Callers that already hold the dependencies can call this directly and skip the providers.
     * The argument order must match createSessionController. No two parameters here share a
     * declared type.
     */
    public static PlaybackController providePlayer(PlayerSessionFactory module, PlaybackBandwidthMeter bandwidthMeter, StopMarkerController stopMarkerController, BouquetRepository msqBouquetController, G6.N_2 scope, AssetCuePoints assetCuePoints, StatsController statsController, SmartLibSession playbackStatistics, AppPreferences sharedPrefs, StatsAdapter debugViewAdapter, ConnectivityManager connectivityManager, TrackProvider trackProvider, ExoPlayer expertModePlayer, FavouritesCache favouritesManager, AccessibilityHelper accessibilityHelper, PlayerData playerData, CdnCallbackManager cdnCallbackManager, DrmLicenseRefresher refreshDRMUseCase) {
        return P5.e.e(module.createSessionController(bandwidthMeter, stopMarkerController, msqBouquetController, scope, assetCuePoints, statsController, playbackStatistics, sharedPrefs, debugViewAdapter, connectivityManager, trackProvider, expertModePlayer, favouritesManager, accessibilityHelper, playerData, cdnCallbackManager, refreshDRMUseCase));
    }

    @Override
    public PlaybackController get() {
        // Every call asks all eighteen providers again, left to right in argument order, so each
        // get() may build a fresh graph, depending on how those providers are scoped. If one
        // provider throws, the later ones are never asked and createSessionController is not
        // called.
        return providePlayer(module, bandwidthMeterProvider.get(), stopMarkerControllerProvider.get(), msqBouquetControllerProvider.get(), scopeProvider.get(), assetCuePointsProvider.get(), statsControllerProvider.get(), playbackStatisticsProvider.get(), sharedPrefsProvider.get(), debugViewAdapterProvider.get(), connectivityManagerProvider.get(), trackProvider.get(), expertModePlayerProvider.get(), favouritesManagerProvider.get(), accessibilityHelperProvider.get(), playerDataProvider.get(), cdnCallbackManagerProvider.get(), refreshDRMUseCaseProvider.get());
    }
}
