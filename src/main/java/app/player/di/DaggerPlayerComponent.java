/*
 * Builds the object graph that fills a PlayerActivity's injected members. The Builder collects
 * four required modules and the AppComponent, and creates defaults for the two optional modules.
 * build() hands all six to PlayerComponentImpl, whose constructor assigns every provider field in
 * three ordered batches. Binding classes forward get() to an AppComponent accessor. The other
 * providers come from factory methods that receive earlier providers. inject() then pulls values
 * from the providers and from AppComponent accessors and passes each one to a
 * PlayerActivityMembersInjector method.
 */
package app.player.di;

import app.di2.PermissionChecker;
import app.di2.ServiceLocator;

import android.app.Application;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.player.ui.PlayerActivity;
import app.norvator.tv.norvator.playback.exo2.PlayerDataProvider;
import app.norvator.tv.norvator.playback.exo2.TrackProvider;

import app.di3.AppComponent;
import app.cast2.CastDialogFactory;
import app.cast2.CastMenuFactory;
import app.cast2.CastMenuPopup;
import app.cast2.CastViewRepository;
import app.cast2.WindowManagerFactory;
import app.cache.AssetDataLoader;
import app.cache.CurrentAssetInfoFlowDelegate;
import app.cache.DelegatingBooleanFlow;
import kotlinx.coroutines.CoroutineScope;
import app.di.factories.AssetLabelDecorator;
import app.di.runtime.InjectionProvider;
import app.di.runtime.LazySingletonProvider;
import app.di.runtime.Preconditions2;
import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.player.api.PlayerApi;
import app.player.api.PlayerRepository;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.channel.bouquet.BouquetRepository;
import app.channel.bouquet.EntitlementsRepository;
import app.bookmark.BookmarkManager;
import app.fingerprint.PlayerActivityMembersInjector;
import app.fingerprint.PlayerViewModel;
import app.fingerprint.PlayerViewModelFactory;
import app.fingerprint2.FingerprintChecker;
import app.heartbeat.HeartbeatController;
import app.vallenor.ParentalControlChecker;
import app.network.NetworkConnectivityMonitor;
import app.consent.ConsentManager;
import app.navbar.MutableBooleanFlowDelegate;
import app.media.tracks2.TrackManager;
import app.playback.EpgTracker;
import app.playback.PlaybackChannelObserver;
import app.playback.StopMarkerController;
import app.playback2.SmartLibSession;
import app.ui.common.StatsAdapter;
import app.cast4.PlaybackController;
import app.devices.repository.DeviceRepository;
import app.devices.repository.TvApiService;
import app.session.LogoutHandler;
import accessibility.AccessibilityHelper;
import blackout.BlackoutManager;
import blackout.BlackoutManagerFactory;
import cdn.CdnCallbackManager;
import api.GeolocationApi;
import playerstats.PlayerStatsReporter;
import player.drm.DrmLicenseRefresher;
import player.drm.DrmLicenseRefresherFactory;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import favourites.FavouritesCache;
import okhttp3.Interceptor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Locale;

/**
 * Holds no state of its own; callers reach the component only through builder() and then build().
 */
public final class DaggerPlayerComponent {

    /**
     * Each call returns a fresh Builder with all six module fields null, so builders never share
     * modules.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters return this, so calls chain in any order before build(). Calling a setter twice
     * keeps the last value, because each setter just overwrites its field.
     */
    public static final class Builder {
        private CastMenuFactory castDialogModule;

        private AppComponent exApplicationComponent;

        private PlayerSessionFactory exoPlayerControllerModule;

        /**
         * No setter in this Builder writes this field, so build() always fills it with a new
         * StatsExoPlayerFactory.
         */
        private StatsExoPlayerFactory expertModeModule;

        /**
         * Optional: if setPlayerApiModule was never called, build() creates a default TvApiModule.
         */
        private TvApiModule playerApiModule;

        private PlayerModule2 playerModule;

        /**
         * Private so that instances come only from DaggerPlayerComponent.builder().
         */
        private Builder() {
        }

        /**
         * Checks the four modules that have no default and fills in the two that do. Example:
         * setting only playerModule, exoPlayerControllerModule, castDialogModule and
         * exApplicationComponent yields a component using a new TvApiModule and a new
         * StatsExoPlayerFactory.
         */
        public PlayerActivityInjector build() {
            Preconditions2.requireSet(playerModule, PlayerModule2.class);
            // A module given through setPlayerApiModule is kept; the default is made only when
            // none was given.
            if (playerApiModule == null) {
                this.playerApiModule = new TvApiModule();
            }
            Preconditions2.requireSet(exoPlayerControllerModule, PlayerSessionFactory.class);
            Preconditions2.requireSet(castDialogModule, CastMenuFactory.class);
            // Always true in practice, since nothing in the Builder assigns expertModeModule.
            if (expertModeModule == null) {
                this.expertModeModule = new StatsExoPlayerFactory();
            }
            Preconditions2.requireSet(exApplicationComponent, AppComponent.class);
            // The six parameters have distinct types, so a swapped argument fails to compile
            // rather than wiring the wrong module.
            return new PlayerComponentImpl(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponent);
        }

        public Builder setCastDialogModule(CastMenuFactory castDialogModule) {
            // Whatever Preconditions2.requireInstance returns is what build() later checks and
            // passes on.
            this.castDialogModule = Preconditions2.requireInstance(castDialogModule);
            return this;
        }

        public Builder setExApplicationComponent(AppComponent exApplicationComponent) {
            this.exApplicationComponent = Preconditions2.requireInstance(exApplicationComponent);
            return this;
        }

        public Builder setExoPlayerControllerModule(
                PlayerSessionFactory exoPlayerControllerModule) {
            this.exoPlayerControllerModule = Preconditions2.requireInstance(exoPlayerControllerModule);
            return this;
        }


        /**
         * Overrides the default TvApiModule that build() would otherwise create.
         */
        public Builder setPlayerApiModule(TvApiModule playerApiModule) {
            this.playerApiModule = Preconditions2.requireInstance(playerApiModule);
            return this;
        }

        /**
         * playerModule feeds the most factory calls below: both asset URL flows, the logging
         * interceptor, the shared-prefs string, the locale flow, the audio manager, and the
         * playback session and tracker factories.
         */
        public Builder setPlayerModule(PlayerModule2 playerModule) {
            this.playerModule = Preconditions2.requireInstance(playerModule);
            return this;
        }
    }

    /**
     * One provider field per dependency. Each field is assigned once, in the three initialize
     * methods, and read by later initialize steps and by inject().
     */
    private static final class PlayerComponentImpl implements PlayerActivityInjector {
        /**
         * Kept after construction because injectPlayerActivity and createCastDialogHelper call
         * AppComponent accessors directly instead of going through a provider field.
         */
        private final AppComponent exApplicationComponent;

        private final PlayerComponentImpl playerComponentImpl = this;

        InjectionProvider<GeolocationApi> geolocationApi;

        InjectionProvider<LoadControl> loadControl;

        /**
         * Kept because createCastDialogHelper builds a new popup from it on every inject.
         */
        private final CastMenuFactory castDialogModule;

        /**
         * Field names here do not always match the type they hold. For example, eventSink holds
         * the NorvatorBandwidthMeter provider and networkHelper the CoroutineScope provider, so
         * trace each field by its type parameter.
         */
        InjectionProvider<NorvatorBandwidthMeter> eventSink;
        InjectionProvider<DefaultRenderersFactory> renderersFactory;
        InjectionProvider<ConnectivityManager> connectivityManager;
        InjectionProvider<TrackManager> playerStats;
        InjectionProvider<TrackProvider> playerFactory;
        InjectionProvider<Application> application;
        InjectionProvider<ExoPlayer> exoPlayer;
        InjectionProvider<StopMarkerController> statsSource;
        InjectionProvider<BouquetRepository> sessionFactory;
        InjectionProvider<CoroutineScope> networkHelper;
        InjectionProvider<AssetCuePoints> assetCuePoints;
        InjectionProvider<StatsControllerProvider> playerSettings;
        InjectionProvider<SmartLibSession> userSettings;
        InjectionProvider<AnalyticsCollector> analyticsCollector;
        InjectionProvider<AppPreferences> deviceSettings;
        InjectionProvider<StatsAdapter> stateObserver;
        InjectionProvider<FavouritesCache> mediaType;
        InjectionProvider<AccessibilityHelper> streamingProvider;
        InjectionProvider<AudioAttributes> audioAttributes;
        /**
         * The same provider object reaches two consumers: assetUrlOptional is built from it, and
         * playerViewModel receives it directly.
         */
        InjectionProvider<MutableStateFlow<AssetMediaUrl>> assetUrl;
        InjectionProvider<StateFlow<AssetMediaUrl>> assetUrlOptional;
        InjectionProvider<PlayerDataProvider> mediaSourceFactory;
        InjectionProvider<CdnCallbackManager> deviceInfo;
        InjectionProvider<ServiceLocator> clock;
        InjectionProvider<Interceptor> tokenSource;
        InjectionProvider<UserAgentInterceptor> userAgentInterceptor;
        InjectionProvider<AuthInterceptor> authInterceptor;
        InjectionProvider<FeatureConfig> featureConfig;
        InjectionProvider<String> sharedPrefsString;
        InjectionProvider<PlayerApi> playerApi;
        InjectionProvider<PlayerRepository> playerRepository;
        InjectionProvider<PlayerStatsReporter> playerStatsReporter;
        InjectionProvider<DrmLicenseRefresher> drmLicenseRefresher;
        InjectionProvider<PlaybackController> playbackController;
        InjectionProvider<BookmarkManager> bookmarkManager;
        InjectionProvider<AssetDataLoader> assetDataLoader;
        InjectionProvider<ParentalControlChecker> parentalControlChecker;
        InjectionProvider<DeviceRepository> deviceRepository;
        InjectionProvider<TvApiService> tvApiService;
        InjectionProvider<LogoutHandler> logoutHandler;
        InjectionProvider<FingerprintChecker> fingerprintChecker;
        InjectionProvider<PermissionChecker> permissionChecker;
        InjectionProvider<MediaParametersFactory> mediaParametersFactory;
        InjectionProvider<AssetLabelDecorator> assetLabelDecorator;
        InjectionProvider<HeartbeatController> heartbeatController;
        InjectionProvider<NetworkConnectivityMonitor> networkConnectivityMonitor;
        InjectionProvider<ConsentManager> consentManager;
        InjectionProvider<CurrentAssetInfoFlowDelegate> currentAssetInfoFlowDelegate;
        InjectionProvider<EntitlementsRepository> entitlementsRepository;
        InjectionProvider<StateFlow<Locale>> localeFlow;
        InjectionProvider<CastViewRepository> castViewRepository;
        InjectionProvider<MutableBooleanFlowDelegate> mutableBooleanFlowDelegate;
        InjectionProvider<DelegatingBooleanFlow> resourceProvider;
        InjectionProvider<PlayerViewModel> playerViewModel;
        InjectionProvider<AudioManager> audioManager;
        InjectionProvider<PlaybackChannelObserver> mediaControllerFactory;
        InjectionProvider<EpgTracker> playbackSessionFactory;
        /**
         * Holds the BlackoutManager provider, which injectPlayerActivity passes to
         * injectBlackoutsManager.
         */
        InjectionProvider<BlackoutManager> trackSelectionFactory;

        /**
         * Stores the two values needed after construction, then assigns all providers. The Binding
         * constructors only store the AppComponent; its accessors run later, inside get().
         */
        PlayerComponentImpl(PlayerModule2 playerModule, TvApiModule playerApiModule, PlayerSessionFactory exoPlayerControllerModule, CastMenuFactory castDialogModule, StatsExoPlayerFactory expertModeModule, AppComponent exApplicationComponentParam) {
            this.exApplicationComponent = exApplicationComponentParam;
            this.castDialogModule = castDialogModule;
            // Providers are wired in dependency order: later batches use providers set up by earlier ones.
            initializeFirstBindings(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponentParam);
            // Example of the ordering: this batch builds playbackController from exoPlayer and
            // mediaSourceFactory, which exist only after the first batch has run.
            initializeSecondBindings(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponentParam);
            // Four providers in this batch read playerRepository, which is assigned in the second
            // batch.
            initializeThirdBindings(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponentParam);
        }

        /**
         * Assigns the providers that need only the AppComponent or a module, plus the
         * player-building providers made from them. Each factory call receives the current field
         * values, so a field read before its own assignment line would pass null.
         */
        @SuppressWarnings("unchecked")
        private void initializeFirstBindings(PlayerModule2 playerModule, TvApiModule playerApiModule, PlayerSessionFactory exoPlayerControllerModule, CastMenuFactory castDialogModule, StatsExoPlayerFactory expertModeModule, AppComponent exApplicationComponentParam) {
            this.eventSink = new BandwidthMeterBinding(exApplicationComponentParam);
            this.statsSource = new StopMarkerControllerBinding(exApplicationComponentParam);
            this.sessionFactory = new BouquetRepositoryBinding(exApplicationComponentParam);
            this.networkHelper = new CoroutineScopeBinding(exApplicationComponentParam);
            this.assetCuePoints = new AssetCuePointsBinding(exApplicationComponentParam);
            this.playerSettings = new StatsControllerBinding(exApplicationComponentParam);
            this.userSettings = new SmartLibSessionBinding(exApplicationComponentParam);
            this.deviceSettings = new AppPreferencesBinding(exApplicationComponentParam);
            this.stateObserver = new StatsAdapterBinding(exApplicationComponentParam);
            this.connectivityManager = new ConnectivityManagerBinding(exApplicationComponentParam);
            this.playerStats = new TrackManagerBinding(exApplicationComponentParam);
            // playerStats is assigned on the line above. Moving this line higher would hand
            // TrackProviderFactory a null provider.
            this.playerFactory = LazySingletonProvider.lazy(TrackProviderFactory.createTrackProvider(exoPlayerControllerModule, this.playerStats));
            this.application = new ApplicationBinding(exApplicationComponentParam);
            this.renderersFactory = new DefaultRenderersFactoryBinding(exApplicationComponentParam);
            this.loadControl = new LoadControlBinding(exApplicationComponentParam);
            this.analyticsCollector = new AnalyticsCollectorBinding(exApplicationComponentParam);
            // Takes six providers assigned above (application, eventSink, renderersFactory,
            // playerSettings, loadControl, analyticsCollector) plus expertModeModule.
            this.exoPlayer = LazySingletonProvider.lazy(ExoPlayerFactory3.createExoPlayer(expertModeModule, this.application, this.eventSink, this.renderersFactory, this.playerSettings, this.loadControl, this.analyticsCollector));
            this.mediaType = new FavouritesCacheBinding(exApplicationComponentParam);
            this.streamingProvider = new AccessibilityHelperBinding(exApplicationComponentParam);
            this.audioAttributes = new AudioAttributesBinding(exApplicationComponentParam);
            // Comes only from playerModule. It must precede assetUrlOptional, which is built from
            // it.
            this.assetUrl = LazySingletonProvider.lazy(AssetUrlFlowFactory.create(playerModule));
            this.assetUrlOptional = LazySingletonProvider.lazy(MediaUrlStreamFactory.createMediaUrlStream(playerModule, this.assetUrl));
            // Receives the same six providers as exoPlayer and adds audioAttributes and
            // assetUrlOptional, so both of those must already be assigned.
            this.mediaSourceFactory = LazySingletonProvider.lazy(PlayerDataFactory.createPlayerData(exoPlayerControllerModule, this.application, this.eventSink, this.renderersFactory, this.loadControl, this.analyticsCollector, this.audioAttributes, this.assetUrlOptional, this.playerSettings));
            this.deviceInfo = new CdnCallbackManagerBinding(exApplicationComponentParam);
            // clock is the last assignment here because the first line of the second batch,
            // tokenSource, reads it.
            this.clock = new ServiceLocatorBinding(exApplicationComponentParam);
        }

        /**
         * Builds the network and API layer in dependency order: interceptors, playerApi,
         * playerRepository, then the DRM refresher and playbackController. The plain Binding
         * providers at the end are inputs for the third batch.
         */
        @SuppressWarnings("unchecked")
        private void initializeSecondBindings(PlayerModule2 playerModule, TvApiModule playerApiModule, PlayerSessionFactory exoPlayerControllerModule, CastMenuFactory castDialogModule, StatsExoPlayerFactory expertModeModule, AppComponent exApplicationComponentParam) {
            // Holds the Interceptor built by LoggingInterceptorFactory from the clock provider.
            // TvApiFactory receives it first among its interceptors.
            this.tokenSource = LazySingletonProvider.lazy(LoggingInterceptorFactory.createLoggingInterceptor(playerModule, this.clock));
            this.userAgentInterceptor = new UserAgentInterceptorBinding(exApplicationComponentParam);
            this.authInterceptor = new AuthInterceptorBinding(exApplicationComponentParam);
            this.featureConfig = new FeatureConfigBinding(exApplicationComponentParam);
            // Not scoped: a new value is computed on every get().
            this.sharedPrefsString = SharedPrefsStringFactory.create(playerModule, this.featureConfig, this.deviceSettings);
            // Combines tokenSource, userAgentInterceptor, authInterceptor and sharedPrefsString
            // with playerApiModule; all four are assigned above.
            this.playerApi = LazySingletonProvider.lazy(TvApiFactory.createTvApi(playerApiModule, this.tokenSource, this.userAgentInterceptor, this.authInterceptor, this.sharedPrefsString));
            this.geolocationApi = new GeolocationApiBinding(exApplicationComponentParam);
            // The hub for later wiring: drmLicenseRefresher, playerViewModel and the three
            // providers after audioManager all take it.
            this.playerRepository = LazySingletonProvider.lazy(PlayerApiFactory.createPlayerApi(playerApiModule, this.playerApi, this.deviceSettings, this.geolocationApi));
            this.playerStatsReporter = new PlayerStatsReporterBinding(exApplicationComponentParam);
            // Assigned before playbackController, which takes it as its last argument.
            this.drmLicenseRefresher = LazySingletonProvider.lazy(DrmLicenseRefresherFactory.create(this.deviceSettings, this.playerRepository, this.playerStatsReporter, this.networkHelper));
            // Takes 17 providers plus exoPlayerControllerModule. All of them except
            // drmLicenseRefresher come from the first batch. injectPlayerActivity passes its get()
            // result to injectPlayerController.
            this.playbackController = LazySingletonProvider.lazy(PlayerFactory.createPlayer(exoPlayerControllerModule, this.eventSink, this.statsSource, this.sessionFactory, this.networkHelper, this.assetCuePoints, this.playerSettings, this.userSettings, this.deviceSettings, this.stateObserver, this.connectivityManager, this.playerFactory, this.exoPlayer, this.mediaType, this.streamingProvider, this.mediaSourceFactory, this.deviceInfo, this.drmLicenseRefresher));
            // In this file, the Binding providers from here to the end of the method are read only
            // by playerViewModel in the third batch.
            this.bookmarkManager = new BookmarkManagerBinding(exApplicationComponentParam);
            this.assetDataLoader = new AssetDataLoaderBinding(exApplicationComponentParam);
            this.parentalControlChecker = new ParentalControlCheckerBinding(exApplicationComponentParam);
            this.deviceRepository = new DeviceRepositoryBinding(exApplicationComponentParam);
            this.tvApiService = new TvApiServiceBinding(exApplicationComponentParam);
            this.logoutHandler = new LogoutHandlerBinding(exApplicationComponentParam);
            this.fingerprintChecker = new FingerprintCheckerBinding(exApplicationComponentParam);
            this.permissionChecker = new PermissionCheckerBinding(exApplicationComponentParam);
            this.mediaParametersFactory = new MediaParametersFactoryBinding(exApplicationComponentParam);
            this.assetLabelDecorator = new AssetLabelDecoratorBinding(exApplicationComponentParam);
            this.heartbeatController = new HeartbeatControllerBinding(exApplicationComponentParam);
            this.networkConnectivityMonitor = new NetworkConnectivityMonitorBinding(exApplicationComponentParam);
            this.consentManager = new ConsentManagerBinding(exApplicationComponentParam);
            this.currentAssetInfoFlowDelegate = new CurrentAssetInfoFlowDelegateBinding(exApplicationComponentParam);
        }

        /**
         * Finishes the remaining view-model inputs and builds playerViewModel from 26 providers.
         * It then builds the audio manager and three providers that share playerRepository and
         * networkHelper.
         */
        @SuppressWarnings("unchecked")
        private void initializeThirdBindings(PlayerModule2 playerModule, TvApiModule playerApiModule, PlayerSessionFactory exoPlayerControllerModule, CastMenuFactory castDialogModule, StatsExoPlayerFactory expertModeModule, AppComponent exApplicationComponentParam) {
            this.entitlementsRepository = new EntitlementsRepositoryBinding(exApplicationComponentParam);
            // Built from playerModule and deviceSettings. deviceSettings is the AppPreferences
            // provider also passed to sharedPrefsString, playerRepository, drmLicenseRefresher,
            // playbackController and playerViewModel.
            this.localeFlow = LazySingletonProvider.lazy(LocaleFlowFactory.create(playerModule, this.deviceSettings));
            this.castViewRepository = new CastViewRepositoryBinding(exApplicationComponentParam);
            this.mutableBooleanFlowDelegate = new MutableBooleanFlowDelegateBinding(exApplicationComponentParam);
            this.resourceProvider = new DelegatingBooleanFlowBinding(exApplicationComponentParam);
            // Every provider passed here is assigned earlier, in this batch or a previous one. The
            // five Binding assignments just above are what force this line to sit where it is.
            this.playerViewModel = LazySingletonProvider.lazy(PlayerViewModelFactory.create(this.playerRepository, this.connectivityManager, this.bookmarkManager, this.assetDataLoader, this.parentalControlChecker, this.deviceRepository, this.tvApiService, this.logoutHandler, this.fingerprintChecker, this.featureConfig, this.mediaType, this.permissionChecker, this.assetUrl, this.mediaParametersFactory, this.assetLabelDecorator, this.heartbeatController, this.stateObserver, this.networkConnectivityMonitor, this.consentManager, this.currentAssetInfoFlowDelegate, this.entitlementsRepository, this.localeFlow, this.castViewRepository, this.mutableBooleanFlowDelegate, this.resourceProvider, this.deviceSettings));
            // Reads only the application provider from the first batch, so dependencies do not
            // force its position within this batch.
            this.audioManager = LazySingletonProvider.lazy(AudioManagerFactory.createAudioManager(playerModule, this.application));
            // Holds a PlaybackChannelObserver provider. Of the last three providers, only this one
            // also takes resourceProvider.
            this.mediaControllerFactory = LazySingletonProvider.lazy(PlaybackSessionFactory.createPlaybackSession(playerModule, this.playerRepository, this.networkHelper, this.resourceProvider));
            this.playbackSessionFactory = LazySingletonProvider.lazy(PlaybackTrackerFactory.createPlaybackTracker(playerModule, this.playerRepository, this.networkHelper));
            // BlackoutManagerFactory.create takes no module, only playerRepository and
            // networkHelper.
            this.trackSelectionFactory = LazySingletonProvider.lazy(BlackoutManagerFactory.create(this.playerRepository, this.networkHelper));
        }

        /**
         * Calls get() on six providers and passes each result, along with values read straight
         * from AppComponent accessors, to the matching PlayerActivityMembersInjector method.
         * Returns the same instance it was given.
         */
        @CanIgnoreReturnValue
        private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
            PlayerActivityMembersInjector.injectPlayerController(instance, this.playbackController.get());
            PlayerActivityMembersInjector.injectPlayerViewModel(instance, this.playerViewModel.get());
            PlayerActivityMembersInjector.injectAudioManager(instance, this.audioManager.get());
            // translations is also called inside createCastDialogHelper, so one inject asks
            // the AppComponent for it twice.
            PlayerActivityMembersInjector.injectTranslator(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.translations()));
            // The PlaybackChannelObserver and EpgTracker providers feed the change-channel watcher
            // and the restart updater members respectively.
            PlayerActivityMembersInjector.injectChangeEpgForChannelWatcher(instance, this.mediaControllerFactory.get());
            PlayerActivityMembersInjector.injectRestartEpgUpdater(instance, this.playbackSessionFactory.get());
            // The mirror handler and mirror player both come straight from AppComponent; this
            // component keeps no provider field for them.
            PlayerActivityMembersInjector.injectMirrorHandler(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.provideCastPlayer()));
            PlayerActivityMembersInjector.injectMirrorPlayer(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.provideMirrorPlayerProvider()));
            PlayerActivityMembersInjector.injectSharedPrefs(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.provideSharedPrefs()));
            PlayerActivityMembersInjector.injectLogOutEvent(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.provideAuthenticationFlow()));
            PlayerActivityMembersInjector.injectBlackoutsManager(instance, this.trackSelectionFactory.get());
            // A new CastMenuPopup is built here on each inject, from the module and AppComponent
            // values read at that moment.
            PlayerActivityMembersInjector.injectCastDialog(instance, createCastDialogHelper());
            PlayerActivityMembersInjector.injectDebugAdapter(instance, Preconditions2.checkComponentResult(this.exApplicationComponent.provideStatsAdapter()));
            return instance;
        }

        /**
         * Each call re-runs every member injection on the given activity, so injecting the same
         * activity twice assigns its members again from fresh get() calls.
         */
        @Override
        public void inject(PlayerActivity playerActivity) {
            // The returned instance is discarded; @CanIgnoreReturnValue on injectPlayerActivity
            // marks that for static checks.
            injectPlayerActivity(playerActivity);
        }

        /**
         * Nothing keeps the result of this call. castDialogModule is passed both directly and
         * through WindowManagerFactory, and the cast controller and translator are fetched from the
         * AppComponent on each call.
         */
        CastMenuPopup createCastDialogHelper() {
            // Java evaluates these arguments left to right: castDevice() is read first, then the
            // window manager is made, and translations() is read last.
            return CastDialogFactory.provideDialog(castDialogModule, Preconditions2.checkComponentResult(this.exApplicationComponent.castDevice()), WindowManagerFactory.provideWindowManager(castDialogModule), Preconditions2.checkComponentResult(this.exApplicationComponent.translations()));
        }

        /**
         * As in every Binding class in this file, get() keeps no cache. It calls one AppComponent
         * accessor each time and returns the result through Preconditions2.checkComponentResult.
         * This one feeds exoPlayer and mediaSourceFactory.
         */
        private static final class AnalyticsCollectorBinding implements InjectionProvider<AnalyticsCollector> {
            private final AppComponent exApplicationComponent;

            AnalyticsCollectorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AnalyticsCollector get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideAnalyticsCollector());
            }
        }

        /**
         * Feeds exoPlayer, mediaSourceFactory and audioManager.
         */
        private static final class ApplicationBinding implements InjectionProvider<Application> {
            private final AppComponent exApplicationComponent;

            ApplicationBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public Application get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideApplication());
            }
        }

        /**
         * This reads provideSharedPrefs. That is the same accessor injectPlayerActivity passes to
         * injectSharedPrefs, so deviceSettings and that member come from one source.
         */
        private static final class AppPreferencesBinding implements InjectionProvider<AppPreferences> {
            private final AppComponent exApplicationComponent;

            AppPreferencesBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AppPreferences get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideSharedPrefs());
            }
        }

        /**
         * Reads provideCuePoints; the only consumer in this file is playbackController.
         */
        private static final class AssetCuePointsBinding implements InjectionProvider<AssetCuePoints> {
            private final AppComponent exApplicationComponent;

            AssetCuePointsBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetCuePoints get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCuePoints());
            }
        }

        /**
         * The accessor here is getAudioAttributes, not a provide-prefixed name. Only
         * mediaSourceFactory reads this provider.
         */
        private static final class AudioAttributesBinding implements InjectionProvider<AudioAttributes> {
            private final AppComponent exApplicationComponent;

            AudioAttributesBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AudioAttributes get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.getAudioAttributes());
            }
        }

        /**
         * Feeds playerApi alongside the user-agent and logging interceptors.
         */
        private static final class AuthInterceptorBinding implements InjectionProvider<AuthInterceptor> {
            private final AppComponent exApplicationComponent;

            AuthInterceptorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AuthInterceptor get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideAuthInterceptor());
            }
        }

        /**
         * Read by sharedPrefsString and playerViewModel. Because sharedPrefsString is built anew
         * on every get(), it may call this accessor repeatedly.
         */
        private static final class FeatureConfigBinding implements InjectionProvider<FeatureConfig> {
            private final AppComponent exApplicationComponent;

            FeatureConfigBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FeatureConfig get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideFeatureConfig());
            }
        }


        /**
         * Stored as streamingProvider and passed to playbackController.
         */
        private static final class AccessibilityHelperBinding implements InjectionProvider<AccessibilityHelper> {
            private final AppComponent exApplicationComponent;

            AccessibilityHelperBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AccessibilityHelper get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideAccessibilityHelper());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class AssetDataLoaderBinding implements InjectionProvider<AssetDataLoader> {
            private final AppComponent exApplicationComponent;

            AssetDataLoaderBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetDataLoader get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideAssetDataLoader());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class AssetLabelDecoratorBinding implements InjectionProvider<AssetLabelDecorator> {
            private final AppComponent exApplicationComponent;

            AssetLabelDecoratorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public AssetLabelDecorator get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideAssetLabelDecorator());
            }
        }

        /**
         * Stored as eventSink and passed to exoPlayer, mediaSourceFactory and playbackController.
         */
        private static final class BandwidthMeterBinding implements InjectionProvider<NorvatorBandwidthMeter> {
            private final AppComponent exApplicationComponent;

            BandwidthMeterBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public NorvatorBandwidthMeter get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideBandwidthMeter());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class BookmarkManagerBinding implements InjectionProvider<BookmarkManager> {
            private final AppComponent exApplicationComponent;

            BookmarkManagerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public BookmarkManager get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideBookmarkManager());
            }
        }

        /**
         * Stored as sessionFactory; playbackController is its only consumer here.
         */
        private static final class BouquetRepositoryBinding implements InjectionProvider<BouquetRepository> {
            private final AppComponent exApplicationComponent;

            BouquetRepositoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public BouquetRepository get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideBouquetRepository());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class CastViewRepositoryBinding implements InjectionProvider<CastViewRepository> {
            private final AppComponent exApplicationComponent;

            CastViewRepositoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CastViewRepository get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCastViewRepository());
            }
        }

        /**
         * Stored as deviceInfo and passed to playbackController.
         */
        private static final class CdnCallbackManagerBinding implements InjectionProvider<CdnCallbackManager> {
            private final AppComponent exApplicationComponent;

            CdnCallbackManagerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CdnCallbackManager get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCdnCallbackManager());
            }
        }

        /**
         * Read by both playbackController and playerViewModel.
         */
        private static final class ConnectivityManagerBinding implements InjectionProvider<ConnectivityManager> {
            private final AppComponent exApplicationComponent;

            ConnectivityManagerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ConnectivityManager get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideConnectivityManager());
            }
        }

        /**
         * The ConsentManager comes from the provideCacheBackend accessor, so search for that name,
         * not the type, when tracing it. Only playerViewModel reads it.
         */
        private static final class ConsentManagerBinding implements InjectionProvider<ConsentManager> {
            private final AppComponent exApplicationComponent;

            ConsentManagerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ConsentManager get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCacheBackend());
            }
        }

        /**
         * Stored as networkHelper. It is the scope passed to drmLicenseRefresher,
         * playbackController and the last three third-batch providers.
         */
        private static final class CoroutineScopeBinding implements InjectionProvider<CoroutineScope> {
            private final AppComponent exApplicationComponent;

            CoroutineScopeBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CoroutineScope get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCoroutineScope());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class CurrentAssetInfoFlowDelegateBinding implements InjectionProvider<CurrentAssetInfoFlowDelegate> {
            private final AppComponent exApplicationComponent;

            CurrentAssetInfoFlowDelegateBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public CurrentAssetInfoFlowDelegate get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideCurrentAssetInfoFlowDelegate());
            }
        }

        /**
         * Feeds exoPlayer and mediaSourceFactory.
         */
        private static final class DefaultRenderersFactoryBinding implements InjectionProvider<DefaultRenderersFactory> {
            private final AppComponent exApplicationComponent;

            DefaultRenderersFactoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DefaultRenderersFactory get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideRenderersFactory());
            }
        }

        /**
         * The value comes from provideModuleNavigation. Stored as resourceProvider and read by
         * playerViewModel and mediaControllerFactory.
         */
        private static final class DelegatingBooleanFlowBinding implements InjectionProvider<DelegatingBooleanFlow> {
            private final AppComponent exApplicationComponent;

            DelegatingBooleanFlowBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DelegatingBooleanFlow get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideModuleNavigation());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class DeviceRepositoryBinding implements InjectionProvider<DeviceRepository> {
            private final AppComponent exApplicationComponent;

            DeviceRepositoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public DeviceRepository get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideDeviceRepository());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class EntitlementsRepositoryBinding implements InjectionProvider<EntitlementsRepository> {
            private final AppComponent exApplicationComponent;

            EntitlementsRepositoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public EntitlementsRepository get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideEntitlementsRepository());
            }
        }

        /**
         * Stored as mediaType and passed to both playbackController and playerViewModel.
         */
        private static final class FavouritesCacheBinding implements InjectionProvider<FavouritesCache> {
            private final AppComponent exApplicationComponent;

            FavouritesCacheBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FavouritesCache get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideFavouritesCache());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class FingerprintCheckerBinding implements InjectionProvider<FingerprintChecker> {
            private final AppComponent exApplicationComponent;

            FingerprintCheckerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public FingerprintChecker get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideFingerprintChecker());
            }
        }

        /**
         * Read only by playerRepository, together with playerApi and deviceSettings.
         */
        private static final class GeolocationApiBinding implements InjectionProvider<GeolocationApi> {
            private final AppComponent exApplicationComponent;

            GeolocationApiBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public GeolocationApi get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideGeolocationApi());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class HeartbeatControllerBinding implements InjectionProvider<HeartbeatController> {
            private final AppComponent exApplicationComponent;

            HeartbeatControllerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public HeartbeatController get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideHeartbeatController());
            }
        }

        /**
         * Feeds exoPlayer and mediaSourceFactory.
         */
        private static final class LoadControlBinding implements InjectionProvider<LoadControl> {
            private final AppComponent exApplicationComponent;

            LoadControlBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public LoadControl get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideLoadControl());
            }
        }

        /**
         * The LogoutHandler comes from the provideSessionInvalidator accessor. Only
         * playerViewModel reads it.
         */
        private static final class LogoutHandlerBinding implements InjectionProvider<LogoutHandler> {
            private final AppComponent exApplicationComponent;

            LogoutHandlerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public LogoutHandler get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideSessionInvalidator());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class MediaParametersFactoryBinding implements InjectionProvider<MediaParametersFactory> {
            private final AppComponent exApplicationComponent;

            MediaParametersFactoryBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public MediaParametersFactory get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideMediaParametersFactory());
            }
        }

        /**
         * The value comes from the provideSessionTracker accessor. Only playerViewModel reads it.
         */
        private static final class MutableBooleanFlowDelegateBinding implements InjectionProvider<MutableBooleanFlowDelegate> {
            private final AppComponent exApplicationComponent;

            MutableBooleanFlowDelegateBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public MutableBooleanFlowDelegate get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideSessionTracker());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class NetworkConnectivityMonitorBinding implements InjectionProvider<NetworkConnectivityMonitor> {
            private final AppComponent exApplicationComponent;

            NetworkConnectivityMonitorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public NetworkConnectivityMonitor get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideNetworkConnectivityMonitor());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class ParentalControlCheckerBinding implements InjectionProvider<ParentalControlChecker> {
            private final AppComponent exApplicationComponent;

            ParentalControlCheckerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ParentalControlChecker get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideParentalControlChecker());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class PermissionCheckerBinding implements InjectionProvider<PermissionChecker> {
            private final AppComponent exApplicationComponent;

            PermissionCheckerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public PermissionChecker get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.providePermissionChecker());
            }
        }

        /**
         * Read only by drmLicenseRefresher.
         */
        private static final class PlayerStatsReporterBinding implements InjectionProvider<PlayerStatsReporter> {
            private final AppComponent exApplicationComponent;

            PlayerStatsReporterBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public PlayerStatsReporter get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.providePlayerStatsReporter());
            }
        }

        /**
         * Stored as clock. Its one reader is tokenSource, which is why clock is assigned at the
         * end of the first batch.
         */
        private static final class ServiceLocatorBinding implements InjectionProvider<ServiceLocator> {
            private final AppComponent exApplicationComponent;

            ServiceLocatorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public ServiceLocator get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideServiceLocator());
            }
        }

        /**
         * Stored as userSettings and passed to playbackController.
         */
        private static final class SmartLibSessionBinding implements InjectionProvider<SmartLibSession> {
            private final AppComponent exApplicationComponent;

            SmartLibSessionBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public SmartLibSession get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideSmartLibSession());
            }
        }

        /**
         * This reads provideStatsAdapter, the accessor injectPlayerActivity also passes to
         * injectDebugAdapter.
         */
        private static final class StatsAdapterBinding implements InjectionProvider<StatsAdapter> {
            private final AppComponent exApplicationComponent;

            StatsAdapterBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            /**
             * Consumed as stateObserver by playbackController and playerViewModel, so they and the
             * injected debug adapter each call this accessor separately.
             */
            @Override
            public StatsAdapter get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideStatsAdapter());
            }
        }

        /**
         * Stored as playerSettings and passed to exoPlayer, mediaSourceFactory and
         * playbackController.
         */
        private static final class StatsControllerBinding implements InjectionProvider<StatsControllerProvider> {
            private final AppComponent exApplicationComponent;

            StatsControllerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public StatsControllerProvider get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideStatsControllerProvider());
            }
        }

        /**
         * Stored as statsSource; playbackController is its only consumer here.
         */
        private static final class StopMarkerControllerBinding implements InjectionProvider<StopMarkerController> {
            private final AppComponent exApplicationComponent;

            StopMarkerControllerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public StopMarkerController get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideStopMarkerController());
            }
        }

        /**
         * Stored as playerStats. Its one consumer is TrackProviderFactory, which builds
         * playerFactory from it.
         */
        private static final class TrackManagerBinding implements InjectionProvider<TrackManager> {
            private final AppComponent exApplicationComponent;

            TrackManagerBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public TrackManager get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideTrackManager());
            }
        }

        /**
         * Only playerViewModel reads this provider in this file.
         */
        private static final class TvApiServiceBinding implements InjectionProvider<TvApiService> {
            private final AppComponent exApplicationComponent;

            TvApiServiceBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public TvApiService get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideTvApiService());
            }
        }

        /**
         * Feeds playerApi together with the logging and auth interceptors.
         */
        private static final class UserAgentInterceptorBinding implements InjectionProvider<UserAgentInterceptor> {
            private final AppComponent exApplicationComponent;

            UserAgentInterceptorBinding(AppComponent exApplicationComponent) {
                this.exApplicationComponent = exApplicationComponent;
            }

            @Override
            public UserAgentInterceptor get() {
                return Preconditions2.checkComponentResult(exApplicationComponent.provideUserAgentInterceptor());
            }
        }
    }
}
