/*
 * Assembles a PlaybackController through PlayerSessionFactory.createSessionController from
 * seventeen inputs. They include the bandwidth meter, a stop-marker controller, a
 * BouquetRepository, a CoroutineScope, cue points, statistics and debug adapters, connectivity,
 * track and DRM helpers, an ExoPlayer and a PlayerDataProvider. createPlayer stores the module
 * plus seventeen providers. get() reads every provider in declaration order and forwards the
 * values to the static providePlayer, which returns the module result through
 * Preconditions2.checkProvidesResult. TrackProviderFactory, ExoPlayerFactory3 and
 * PlayerDataFactory produce the TrackProvider, ExoPlayer and PlayerDataProvider types.
 */
package app.player.di;

import android.net.ConnectivityManager;

import androidx.media3.exoplayer.ExoPlayer;

import accessibility.AccessibilityHelper;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.playback.exo2.PlayerDataProvider;
import app.norvator.tv.norvator.playback.exo2.TrackProvider;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.channel.bouquet.BouquetRepository;
import cdn.CdnCallbackManager;
import app.ui.common.StatsAdapter;
import player.drm.DrmLicenseRefresher;
import favourites.FavouritesCache;
import app.cast4.PlaybackController;
import app.config.AppPreferences;
import app.playback2.SmartLibSession;
import app.playback.StopMarkerController;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerFactory implements InjectionProvider<PlaybackController> {
    /**
     * This module does the construction; PlayerDataFactory and TrackProviderFactory use the same
     * module type.
     */
    private final PlayerSessionFactory module;
    private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;
    private final InjectionProvider<StopMarkerController> stopMarkerControllerProvider;
    /**
     * Named msqBouquetController but typed BouquetRepository. The value goes to
     * createSessionController as its third argument.
     */
    private final InjectionProvider<BouquetRepository> msqBouquetControllerProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<AssetCuePoints> assetCuePointsProvider;
    /**
     * StatsControllerProvider also feeds ExoPlayerFactory3 and PlayerDataFactory. Whether they
     * receive one shared instance depends on the provider passed in, since this class does not
     * cache.
     */
    private final InjectionProvider<StatsControllerProvider> statsControllerProvider;
    /**
     * Typed SmartLibSession under the name playbackStatistics, and passed seventh to
     * createSessionController.
     */
    private final InjectionProvider<SmartLibSession> playbackStatisticsProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    /**
     * Typed StatsAdapter under the name debugViewAdapter, and passed ninth.
     */
    private final InjectionProvider<StatsAdapter> debugViewAdapterProvider;
    private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;
    /**
     * The other fields end in Provider, but this field is named trackProvider and is itself the
     * InjectionProvider of TrackProvider. That is why get() calls trackProvider.get().
     */
    private final InjectionProvider<TrackProvider> trackProvider;
    /**
     * This is the ExoPlayer type that ExoPlayerFactory3 supplies. Here it is held under the name
     * expertModePlayer and passed twelfth.
     */
    private final InjectionProvider<ExoPlayer> expertModePlayerProvider;
    private final InjectionProvider<FavouritesCache> favouritesManagerProvider;
    private final InjectionProvider<AccessibilityHelper> accessibilityHelperProvider;
    private final InjectionProvider<PlayerDataProvider> playerDataProvider;
    private final InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider;
    /**
     * Typed DrmLicenseRefresher under the name refreshDRMUseCase, and passed as the last argument
     * to createSessionController.
     */
    private final InjectionProvider<DrmLicenseRefresher> refreshDRMUseCaseProvider;

    private PlayerFactory(PlayerSessionFactory module, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<StopMarkerController> stopMarkerControllerProvider, InjectionProvider<BouquetRepository> msqBouquetControllerProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<AssetCuePoints> assetCuePointsProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider, InjectionProvider<SmartLibSession> playbackStatisticsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<StatsAdapter> debugViewAdapterProvider, InjectionProvider<ConnectivityManager> connectivityManagerProvider, InjectionProvider<TrackProvider> trackProvider, InjectionProvider<ExoPlayer> expertModePlayerProvider, InjectionProvider<FavouritesCache> favouritesManagerProvider, InjectionProvider<AccessibilityHelper> accessibilityHelperProvider, InjectionProvider<PlayerDataProvider> playerDataProvider, InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider, InjectionProvider<DrmLicenseRefresher> refreshDRMUseCaseProvider) {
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
     * Only stores providers and reads none of the seventeen until get(). Building this factory
     * therefore never causes the player or its dependencies to be created through it.
     */
    public static PlayerFactory createPlayer(PlayerSessionFactory module, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<StopMarkerController> stopMarkerControllerProvider, InjectionProvider<BouquetRepository> msqBouquetControllerProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<AssetCuePoints> assetCuePointsProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider, InjectionProvider<SmartLibSession> playbackStatisticsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<StatsAdapter> debugViewAdapterProvider, InjectionProvider<ConnectivityManager> connectivityManagerProvider, InjectionProvider<TrackProvider> trackProvider, InjectionProvider<ExoPlayer> expertModePlayerProvider, InjectionProvider<FavouritesCache> favouritesManagerProvider, InjectionProvider<AccessibilityHelper> accessibilityHelperProvider, InjectionProvider<PlayerDataProvider> playerDataProvider, InjectionProvider<CdnCallbackManager> cdnCallbackManagerProvider, InjectionProvider<DrmLicenseRefresher> refreshDRMUseCaseProvider) {
        return new PlayerFactory(module, bandwidthMeterProvider, stopMarkerControllerProvider, msqBouquetControllerProvider, scopeProvider, assetCuePointsProvider, statsControllerProvider, playbackStatisticsProvider, sharedPrefsProvider, debugViewAdapterProvider, connectivityManagerProvider, trackProvider, expertModePlayerProvider, favouritesManagerProvider, accessibilityHelperProvider, playerDataProvider, cdnCallbackManagerProvider, refreshDRMUseCaseProvider);
    }

    /**
     * The argument order mirrors createSessionController exactly, with the scope fourth and the
     * ExoPlayer twelfth. All seventeen parameter types are distinct, so a misordered argument is a
     * compile error. Adding a dependency means updating the fields, the constructor, createPlayer,
     * this signature and get() together.
     */
    public static PlaybackController providePlayer(PlayerSessionFactory module, NorvatorBandwidthMeter bandwidthMeter, StopMarkerController stopMarkerController, BouquetRepository msqBouquetController, CoroutineScope scope, AssetCuePoints assetCuePoints, StatsControllerProvider statsController, SmartLibSession playbackStatistics, AppPreferences sharedPrefs, StatsAdapter debugViewAdapter, ConnectivityManager connectivityManager, TrackProvider trackProvider, ExoPlayer expertModePlayer, FavouritesCache favouritesManager, AccessibilityHelper accessibilityHelper, PlayerDataProvider playerData, CdnCallbackManager cdnCallbackManager, DrmLicenseRefresher refreshDRMUseCase) {
        return Preconditions2.checkProvidesResult(module.createSessionController(bandwidthMeter, stopMarkerController, msqBouquetController, scope, assetCuePoints, statsController, playbackStatistics, sharedPrefs, debugViewAdapter, connectivityManager, trackProvider, expertModePlayer, favouritesManager, accessibilityHelper, playerData, cdnCallbackManager, refreshDRMUseCase));
    }

    @Override
    public PlaybackController get() {
        // Reads the seventeen providers left to right, then makes one module call. A provider that
        // throws stops creation before createSessionController runs.
        return providePlayer(module, bandwidthMeterProvider.get(), stopMarkerControllerProvider.get(), msqBouquetControllerProvider.get(), scopeProvider.get(), assetCuePointsProvider.get(), statsControllerProvider.get(), playbackStatisticsProvider.get(), sharedPrefsProvider.get(), debugViewAdapterProvider.get(), connectivityManagerProvider.get(), trackProvider.get(), expertModePlayerProvider.get(), favouritesManagerProvider.get(), accessibilityHelperProvider.get(), playerDataProvider.get(), cdnCallbackManagerProvider.get(), refreshDRMUseCaseProvider.get());
    }
}
