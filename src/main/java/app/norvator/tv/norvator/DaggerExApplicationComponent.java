/*
 * Builds the application's dependency graph and hands its parts to the rest of the app. A Builder
 * gathers 23 modules, and ExApplicationComponentImpl turns them into InjectionProvider fields. Its
 * AppComponent methods then return objects, or call setters on activities, fragments, views,
 * services and receivers. The constructor runs twelve initialize steps in a fixed order. A
 * provider made by a factory create call receives the other provider fields as they stand at that
 * moment, so each argument must be assigned in an earlier step or higher up in the same step. A
 * lambda provider reads its fields only when get() runs. Helper methods build objects per call and
 * bypass the provider fields. CastDialogComponentImpl reads the parent's fields to inject a cast
 * dialog into app.navbar.BaseActivity.
 */
package app.norvator.tv.norvator;


import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;




import android.app.Application;
import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.media3.common.AudioAttributes;
import androidx.media3.database.DatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.norvator.tv.norvator.cast.CastView;
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.norvator.tv.norvator.model.common.AppName;
import app.norvator.tv.norvator.model.consumable.Consumable;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.model.tvapi.DeletableType;
import app.norvator.tv.norvator.network.NotificationReceiver;
import app.norvator.tv.norvator.no_connection.NoConnectionActivity;
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity;
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView;
import app.norvator.tv.norvator.player.suggestions.SuggestionsView;
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView;
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView;
import app.norvator.tv.norvator.player.ui.controls.TenSecSeekView;
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView;
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity;
import app.norvator.tv.norvator.tvapi.TopComponentToolbar;
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView;
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView;
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import app.library.SettingsViewModel;

import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Cipher;

import kotlin.Unit;




import tv.norvator.download_to_go.database.DownloadsDatabase;
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;
import tv.norvator.shorts.ShortsView;

import accessibility.AccessibilityHelper;
import accessibility.AccessibilityHelperFactory;
import api.GeolocationApi;
import api.MsisdnAuthApi;
import app.amplitude.SessionInitializer;
import app.amplitude.SessionRepository;
import app.amplitude.di.AmplitudeModule;
import app.amplitude.di.ProvideAmplitudeAnalyticsFactory;
import app.amplitude.di.ProvideAmplitudeApiFactory;
import app.amplitude.di.ProvideClientFactory;
import app.amplitude.di.ProvideErrorResponseLoggerFactory;
import app.amplitude.logging.ErrorResponseLogger;
import app.api.ApiProviders;
import app.api.BaseUrlHelper;
import app.api.DeviceInfo2;
import app.api.TvApiHolder;
import app.auth.ClientAuthorizationFactory;
import app.auth.ClientSecretAuthorization;
import app.auth.SsoAuthInterceptorFactory;
import app.auth.SsoAuthInterceptor;
import app.backoff.BackoffDialogHandler;
import app.bookmark.BookmarkManager;
import app.cache.AppLifecycleObserver;
import app.cache.AssetDataLoader;
import app.cache.ClientParams;
import app.cache.CurrentAssetInfoFlowDelegate;
import app.cache.DelegatingBooleanFlow;
import app.cache.ReceiptVerifier;
import app.cache.AppSettingsProvider;
import app.cacheregistry.CacheInvalidator;
import app.carousel.CarouselPlayer;
import app.cast.ApplicationFlagFactory;
import app.cast.CastContextFactory;
import app.cast.CastModule;
import app.cast.DefaultFlagFactory;
import app.cast.FlavorOverrideFlagFactory;
import app.cast.CastPlayerFactory;
import app.cast.MediaRouteSelectorFactory;
import app.cast.MediaRouterFactory;
import app.cast.StopMarkerFlowDelegateFactory;
import app.cast.RouteLiveDataFactory;
import app.cast.factory.CastPresenterFactory;
import app.cast.factory.ChromecastCastView;
import app.cast2.CastViewRepositoryFactory;
import app.cast2.CastState;
import app.cast2.CastViewRepository;
import app.cast3.CastViewController;
import app.cast3.CastViewControllerFactory;
import app.cast3.StopMarkerFlowDelegate;
import app.cast4.MirrorPlayerProviderFactory;
import app.cast4.MirrorPlayerProvider;
import app.channel.bouquet.BouquetRepository;
import app.channel.bouquet.EpgScheduleLoaderFactory;
import app.channel.bouquet.RemindersCacheFactory;
import app.channel.bouquet.DataStoreFactory;
import app.channel.bouquet.EntitlementsRepository;
import app.channel.bouquet.EpgScheduleLoader;
import app.channel.bouquet.ProfileNotifier;
import app.channel.bouquet.RecordingsCache;
import app.channel.bouquet.RemindersCache;
import app.channel.bouquet.StopMarkerFactory;
import app.channel.bouquet.StopMarkerRepository;
import app.channel.bouquet.BouquetRepositoryFactory;
import app.collection.ui.CollectionTabsViewModel;
import app.config.AppPreferences;
import app.config.AppSettings;
import app.config.DPConfigModel;
import app.config.FlavorConstantsProvider;
import app.config.FlavorFlagProvider;
import app.config.FlavorHelper;
import app.config.IntentEmitter;
import app.config.PingScheduler;
import app.config2.FeatureConfig;
import app.consent.ConsentManager;
import app.consent.ProvisionCacheFactory;
import app.consent.ProvisionCache;
import app.consent.ui.GdprSettingViewModel;
import app.data.AssetPagingViewModel;
import app.deal.RentController;
import app.deal.RentControllerFactory;
import app.debug.AmplitudeErrorDialog;
import app.debug.DeveloperDetailsViewModel;
import app.debug.PlatformFactory;
import app.deeplink2.DeepLinkProvider;
import app.deeplink2.DeepLinkResolver;
import app.devices.repository.DeviceRepository;
import app.devices.repository.JsonFetcher;
import app.devices.repository.StatsEventSender;
import app.devices.repository.StopMarkerApi;
import app.di.DownloadApiFactory;
import app.di.AppNameFactory;
import app.di.AssetInfoBufferFactory;
import app.di.CharsetFactory;
import app.di.CipherFactory;
import app.di.ClientKeyFactory;
import app.di.ClientSecretFactory;
import app.di.ControllerFactory;
import app.di.CoroutineModule;
import app.di.DeepLinkFlowFactory;
import app.di.DeepLinkInterceptorFactory;
import app.di.GsonInstanceFactory;
import app.di.LocalizationFactory;
import app.di.MergeConfigFactory;
import app.di.RedirectInterceptorFactory;
import app.di.RefreshEventsFactory;
import app.di.RefreshFlowFactory;
import app.di.SchedulerFactory;
import app.di.SecurityModule;
import app.di.SessionStoreFactory;
import app.di.TextProcessorFactory;
import app.di.TranslationsAccessorFactory;
import app.di.TranslationsRepositoryFactory;
import app.di.factories.AssetLabelDecorator;
import app.di.factories.AssetLabelsProvider;
import app.di.factories.ChannelListFactory;
import app.di.factories.SettingsViewModelFactory;
import app.di.factories.TimeLabelProvider;
import app.di.factories2.PurchaseViewModel;
import app.di.flavor.BuildInfoFactory;
import app.di.flavor.MobileDataViewModel;
import app.di.injection.ConsentViewModel;
import app.di.injection.ConsentViewModelFactory;
import app.di.injectors.ButtonModelBuilder;
import app.di.injectors.DetailsPresenterProvider;
import app.di.prefs.MemberSelection;
import app.di.prefs.MemberSelector;
import app.di.prefs.MembersEnabledState;
import app.di.prefs.PrefsFactory;
import app.di.prefs.UseCaseFactory;
import app.di.prefs.UseCaseMapper;
import app.di.prefs.UseCaseModuleFactory;
import app.di.presenter.LandingViewModel;
import app.di.providers.AppComponentFactory;
import app.di.providers.OroLoginViewModel;
import app.di.settings.LanguageRefreshObserver;
import app.di2.AppLocaleFactory;
import app.di2.AuthSessionFactory;
import app.di2.BooleanConfigFactory;
import app.di2.TokenStoreFactory;
import app.di2.ComponentSessionFactory;
import app.di2.IntentEmitterFactory;
import app.di2.MemberRepositoryImpl;
import app.di2.MemberRepositoryImplFactory;
import app.di2.DeviceIdFactory;
import app.di2.ConsentManagerFactory;
import app.di2.EntitlementsStoreFactory;
import app.di2.AmplitudeErrorDialogFactory;
import app.di2.FeatureLevelFactory;
import app.di2.FlavorPrefsFactory;
import app.di2.SettingsRepositoryFactory;
import app.di2.TrackSelectorFactory;
import app.di2.MarkersClientFactory;
import app.di2.MemberRepository;
import app.di2.PermissionChecker;
import app.di2.PermissionManagerFactory;
import app.di2.PinRepository;
import app.di2.ServiceLocator;
import app.di2.DeviceRepositoryFactory;
import app.di2.SessionTrackerFactory;
import app.di2.AuthInterceptorFactory;
import app.di2.TokenStore;
import app.di2.Translator;
import app.di2.TvApiServiceFactory;
import app.di2.UserInfoProvider;
import app.di2.ClientParamsFactory;
import app.di2.DpConfigModelFactory;
import app.di2.WebRequestClientFactory;
import app.di2.StatsEventSenderFactory;
import app.di2.PinRepositoryFactory;
import app.di3.AppComponent;
import app.di3.ApplicationFactory;
import app.di3.BackoffEventFactory;
import app.di3.BooleanFactory;
import app.di3.ContentResolverFactory;
import app.di3.DeletableTypeFactory;
import app.di3.ConnectionListenerFactory;
import app.di3.ExApplicationFactory;
import app.di3.LifecycleOwnerFactory;
import app.di3.LocaleSubjectFactory;
import app.di3.MigrationFactory;
import app.di3.ModuleNavigationFactory;
import app.di3.BackoffDialogHandlerFactory;
import app.di3.NotificationManagerFactory;
import app.di3.OptionSubjectFactory;
import app.di3.PreferencesFactory;
import app.di3.RebrandingProcessFactory;
import app.di3.ResolverStringFactory;
import app.di3.RetryPolicyFactory;
import app.di3.StringSubjectFactory;
import app.di3.DownloadCallbacksFactory;
import app.di3.UnitSubjectFactory;
import app.discovery.DiscoveryViewModel;
import app.download.DownloadDurationTracker;
import app.download2.AppNameProvider;
import app.download2.CacheDataSourceFactoryProvider;
import app.download2.DownloadIdStoreProvider;
import app.download2.DownloadManagerProvider;
import app.download2.DownloadModule;
import app.download2.DownloadToGoModule;
import app.download2.DownloadNotificationHelperProvider;
import app.download2.DownloadNotifierProvider;
import app.download2.DownloadPolicyProvider;
import app.download2.DownloadRepositoryProvider;
import app.download2.DownloadSettingsProvider;
import app.download2.DownloadsDatabaseProvider;
import app.download2.ExoDatabaseProviderProvider;
import app.download2.HttpDataSourceFactoryProvider;
import app.download2.OfflineStoreProvider;
import app.download2.SimpleCacheProvider;
import app.download2.UserDownloadStoreProvider;
import app.download4.DownloadController;
import app.download4.DownloadServiceDependenciesFactory;
import app.download6.DownloadApi;
import app.download7.AppContextFactory;
import app.download7.ApplicationServiceFactory;
import app.download7.DownloadControllerFactory;
import app.download7.DownloadCoordinator;
import app.download7.DownloadLicenseManager;
import app.download7.DownloadQuery;
import app.download7.DownloadQueueFactory;
import app.download7.DownloadRemover;
import app.download7.DownloadServiceController;
import app.download7.DownloadStopController;
import app.download7.DrmLicenseFetcher;
import app.download7.HttpDownloadSourceFactory;
import app.episodes.EpisodeCollectionFactory;
import app.episodes.SeriesTitleResolverFactory;
import app.episodes.EpisodesCollectionManager;
import app.episodes.SeriesTitleResolver;
import app.filters.sheet.ChannelFilterViewModel;
import app.fingerprint2.FingerprintChecker;
import app.heartbeat.HeartbeatClient;
import app.heartbeat.HeartbeatController;
import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;
import app.inapp.InAppAction;
import app.inapp.InAppCampaignManager;
import app.inbox.message.MessageDetailViewModel;
import app.language2.LanguageManager;
import app.language2.LocaleSettingsFactory;
import app.launch.LaunchViewModel;
import app.library.collections.LibraryCollectionViewModel;
import app.livetv.AssetFetcher;
import app.livetv.LiveTvViewModel;
import app.login.SsoLoginViewModel;
import app.login.reversepairing.PairingUseCaseFactory;
import app.login.reversepairing.ReversePairingViewModel;
import app.login2.ProvisionUseCaseFactory;
import app.login2.SignInViewModel;
import app.login3.AuthenticationResolver;
import app.login3.FlavorRepositoryFactory;
import app.login3.GetOnnetAuthorizationTokenUseCaseFactory;
import app.login3.LoginByTokenUseCaseFactory;
import app.login3.LoginMigrator;
import app.login3.OnnetAuthorizer;
import app.login3.ProvisionSettingsFactory;
import app.login3.TokenLoginService;
import app.login4.DeviceInfoFactory;
import app.login4.DeviceInfoProvider;
import login.LoginViewModel;
import app.login4.StartupViewModelFactory;
import app.mapping.DetailsRowsRepository;
import app.mapping.ItemMapperFactory;
import app.media.tracks.TrackSelector2;
import app.media.tracks2.TrackManager;
import app.member.icons.MemberIconController;
import app.members.MembersViewModel;
import app.merge.ArrayMergeConfig;
import app.messaging.MessagingTokenManager;
import app.navbar.AuthSession;
import app.navbar.AuthenticationFlow;
import app.navbar.BackoffOsdState;
import app.navbar.LocalizationManagerProvider;
import app.navbar.MutableBooleanFlowDelegate;
import app.navbar.NavBarViewModel;
import app.navbar.PlatformInfoProvider;
import app.navbar.PlatformResolver;
import app.navbar.ProvisionSettingsRepository;
import app.navbar.ScreenViewModelProvider;
import app.navbar.SessionLoginCoordinator;
import app.navbar.SessionStateProvider;
import app.network.AuthenticatedClientFactory;
import app.network.BaseClientFactory;
import app.network.ChainClientFactory;
import app.network.ClientBuilderFactory;
import app.network.DpConfigStringProvider;
import app.network.LoggingClientFactory;
import app.network.SessionValidatorFactory;
import app.network.NetworkConnectivityMonitor;
import app.network.NetworkModule;
import app.network.NetworkMonitorProvider;
import app.network.NiddlerFactory;
import app.network.NiddlerInterceptorFactory;
import app.network.SharedPrefsStringProvider;
import app.network.TranslationApiFactory;
import app.network.TranslationClientFactory;
import app.network.TranslationRepositoryFactory;
import app.network.TvapiSessionValidator;
import app.network.UserAgentClientFactory;
import app.offline.OfflineViewModel;
import app.packages.PackagesRepository;
import app.pairing.ReversePairingConfirmer;
import app.parentalcontrol.NorvaRenViewModel;
import app.parentalcontrol.ParentalControlViewModel;
import app.parentalcontrol.NorvaRenViewModelFactory;
import app.playback.PlaybackControllerFactory;
import app.playback.StopMarkerController;
import app.playback2.PlayerStatsFactory;
import app.playback2.SmartLibFactory;
import app.playback2.SmartLibSession;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.di.AnalyticsCollectorFactory;
import app.player.di.AudioAttributesFactory;
import app.player.di.ConnectivityManagerFactory;
import app.player.di.CoroutineScopeFactory;
import app.player.di.ExoPlayerFactory;
import app.player.di.FlagProvider;
import app.player.di.LoadControlFactory;
import app.player.di.MediaParametersFactoryProvider;
import app.player.di.NetworkApiModule;
import app.player.di.PlayerModule;
import app.player.di.PlayerStatsControllerProvider;
import app.player.di.RenderersFactoryProvider;
import app.player.di.StatsControllerProvider;
import app.player.di.StatsModule;
import app.player.di.StatsRepositoryProvider;
import app.player.di.TrackSelectionProvider;
import app.player.overlay.DownloadProgressViewModel;
import app.provision.ProvisionFactory;
import app.provision.ProvisionViewModel;
import app.raldalio.RaldaLioWatcher;
import app.remote.DeepLinkBuilder;
import app.search.SearchViewModel;
import app.session.ApiClientFactory;
import app.session.AppSessionFactory;
import app.session.DemoAuthService;
import app.session.LoginFlow;
import app.session.LoginRepository;
import app.session.LoginStateChecker;
import app.session.LogoutHandler;
import app.session.PrefsSessionFactory;
import app.session.ZiggoAuthenticator;
import app.session.SessionEndHandler;
import app.session.TabletFactory;
import app.session2.SmartLibManager;
import app.settings.ProfileViewModel;
import app.storage.StorageViewModel;
import app.translations.TranslationsFlow;
import app.translations.TranslationsLoader;
import app.translations.TranslationsStore;
import app.tvguide.slotmachine.ChannelListViewModel;
import app.ui.common.StatsAdapter;
import app.userdata.BooleanFlowDelegate;
import app.userdata.DownloadCallbacks;
import app.userdata.DownloadKeyBuilder;
import app.userdata.DownloadStateFlowDelegate;
import app.userdata.MapFlowDelegate;
import app.userdata.PairFlowDelegate;
import app.util.FlowFactory;
import app.util.GsonFactory;
import app.vallenor.ParentalControlChecker;
import app.vallenor.ParentalSettingsViewModel;
import app.vellaro.NpvrManager;
import app.zenvoto.BadgeEventFactory;
import app.zenvoto.ZenvotoApi;
import app.zenvoto.ZenvotoConfig;
import app.zenvoto.ZenvotoConfigFactory;
import app.zenvoto.ZenvotoHelperFactory;
import app.zenvoto.ZenvotoManagerFactory;
import app.zenvoto.ZenvotoModule;
import app.zenvoto.ZenvotoPushApi;
import cast.CastPlayer;
import cdn.CdnCallbackManager;
import connection.ConnectionListener;
import devices.DevicesListFactory;
import devices.DevicesViewModel;
import download.player.DownloadPlayerViewModel;
import download.player.OfflineDownloadsFactory;
import download.queue.DownloadEnqueuer;
import downloads.DownloadReportSyncer;
import downloads.ui.DownloadFactory;
import downloads.ui.DownloadViewModel;
import favourites.FavouritesCache;
import inbox.ZenvotoInboxViewModel;
import migration.DeeplinkLauncher;
import org.kefirsf.bb.TextProcessor;
import payment.PaymentManager;
import playerstats.PlayerStatsReporter;
import removedevice.RemoveDeviceViewModel;
import repository.AccountTokenProvider;
import repository.RepositoryFactory;
import settings.SettingsRepository;
import shorts.ShortsViewModel;
import shorts.ShortsViewModelFactory;
import tvapi.LoginApi;
import app.settings.ProfileViewModelFactory;
import app.launch.SplashActivityInjector;
import download.player.OfflinePlayerInjector;
import app.login3.ForceUpdateActivityMembersInjector;
import di.injectors.SuggestionsViewMembersInjector;
import app.ui.translation.TranslatorInjector;
import app.members.SharedPrefsInjector;
import app.settings.PermissionManagerInjector;
import app.debug.TransactionInjector;
import app.debug.PlatformInjector;
import app.di.runtime.LazySingletonProvider;
import app.di.runtime.Preconditions2;
import app.di.runtime.MapProviderFactory;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.Flow;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

/**
 * Holds no state of its own; builder() is its only public entry point, and the two nested classes
 * below do all the wiring.
 */
public final class DaggerExApplicationComponent {
	/**
	 * Returns a new Builder on each call, so components from separate builders share no default
	 * modules; they share only an app.di3.AppModule that the caller passes to both.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Collects the 23 modules the component is made from. appModule(...) is the only setter, so on
	 * a first build() every field except exApplicationModule is still null and gets a new default
	 * instance. Calling build() again on the same Builder reuses the modules that the first call
	 * created, and the two components then share those module objects.
	 */
	public static final class Builder {
		private AmplitudeModule amplitudeModule;

		private CastModule castControllerModule;

		private CoroutineModule coroutinesModule;

		/**
		 * The type is app.di2.AppModule. The classes for translationsModule (app.di.AppModule) and
		 * exApplicationModule (app.di3.AppModule) have the same simple name, so the three are
		 * always written fully qualified and are told apart by field name.
		 */
		private app.di2.AppModule dPModule;

		private DownloadModule databaseModule;

		private DeepLinkProvider deepLinkModule;

		private app.di.ApiServiceFactory downloadNetworkModule;

		private DownloadToGoModule downloadToGoModule;

		private ZenvotoModule zenvotoModule;

		/**
		 * The only module that has a setter, and the only one build() does not replace with a
		 * default.
		 */
		private app.di3.AppModule exApplicationModule;

		private FlavorHelper flavorConstantsModule;

		private GsonFactory jsonModule;

		private ControllerFactory managersModule;

		private UseCaseMapper membersModule;

		private app.channel.bouquet.ServiceFactory msqControllersModule;

		private NetworkModule networkModule;

		private NetworkApiModule oroApiModule;

		private SecurityModule securityModule;

		private PlayerModule simplePlayerModule;

		private StatsModule statisticsModule;

		private ExoPlayerFactory trailerModule;

		private app.di.AppModule translationsModule;

		private FlowFactory utilsModule;

		/**
		 * Gives each unset module a default, passes exApplicationModule to
		 * Preconditions2.requireSet, then gives all 23 modules to ExApplicationComponentImpl. That
		 * constructor assigns every provider field before it returns, so the component is fully
		 * wired once build() returns.
		 */
		public AppComponent build() {
			if (castControllerModule == null) {
				castControllerModule = new CastModule();
			}
			if (msqControllersModule == null) {
				msqControllersModule = new app.channel.bouquet.ServiceFactory();
			}
			if (flavorConstantsModule == null) {
				flavorConstantsModule = new FlavorHelper();
			}
			if (coroutinesModule == null) {
				coroutinesModule = new CoroutineModule();
			}
			if (translationsModule == null) {
				translationsModule = new app.di.AppModule();
			}
			// exApplicationModule is not given a default; it goes with its class to
			// Preconditions2.requireSet instead. None of the defaults around it depend on it, so
			// its place among these checks does not change what is built.
			Preconditions2.requireSet(exApplicationModule, app.di3.AppModule.class);
			if (dPModule == null) {
				dPModule = new app.di2.AppModule();
			}
			if (zenvotoModule == null) {
				zenvotoModule = new ZenvotoModule();
			}
			if (jsonModule == null) {
				jsonModule = new GsonFactory();
			}
			if (networkModule == null) {
				networkModule = new NetworkModule();
			}
			if (managersModule == null) {
				managersModule = new ControllerFactory();
			}
			if (deepLinkModule == null) {
				deepLinkModule = new DeepLinkProvider();
			}
			if (statisticsModule == null) {
				statisticsModule = new StatsModule();
			}
			if (simplePlayerModule == null) {
				simplePlayerModule = new PlayerModule();
			}
			if (trailerModule == null) {
				trailerModule = new ExoPlayerFactory();
			}
			if (securityModule == null) {
				securityModule = new SecurityModule();
			}
			if (utilsModule == null) {
				utilsModule = new FlowFactory();
			}
			if (membersModule == null) {
				membersModule = new UseCaseMapper();
			}
			if (downloadNetworkModule == null) {
				downloadNetworkModule = new app.di.ApiServiceFactory();
			}
			if (databaseModule == null) {
				databaseModule = new DownloadModule();
			}
			if (downloadToGoModule == null) {
				downloadToGoModule = new DownloadToGoModule();
			}
			if (amplitudeModule == null) {
				amplitudeModule = new AmplitudeModule();
			}
			if (oroApiModule == null) {
				oroApiModule = new NetworkApiModule();
			}
			// Passes the modules by position, in the order the ExApplicationComponentImpl
			// constructor declares them, which differs from the order of the Builder fields. Every
			// parameter has a distinct module type, so swapping two of them is a type error and
			// cannot silently mix modules up.
			return new ExApplicationComponentImpl(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
		}

		/**
		 * Stores the result of Preconditions2.requireInstance on the caller's module. A second
		 * call replaces the module set by the first one, and the method returns this so the call
		 * can be chained into build().
		 */
		public Builder appModule(app.di3.AppModule exApplicationModule) {
			this.exApplicationModule = Preconditions2.requireInstance(exApplicationModule);
			return this;
		}

		/**
		 * Private, so builder() is the only way to obtain a Builder.
		 */
		private Builder() {}
	}

	/**
	 * Implements AppComponent by holding one InjectionProvider per dependency. Field names often
	 * do not match their types: dpFormatterProvider yields a PermissionChecker,
	 * sessionInfoProvider a ConsentManager, msqManagerProvider an EntitlementsRepository and
	 * dpSettingsProvider the AppPreferences. Look a field up by its declared type before reusing
	 * it. The fields are package-private so that CastDialogComponentImpl can read them.
	 */
	private static final class ExApplicationComponentImpl implements AppComponent {
		/**
		 * The mutable locale flow built by LocaleSubjectFactory. localeProvider is derived from it
		 * through AppLocaleFactory, and playbackParamsProvider and tvApiProvider also receive it.
		 */
		InjectionProvider<MutableStateFlow<Locale>> localeFlowProvider;

		InjectionProvider<ClientSecretAuthorization> securityHelperProvider;

		InjectionProvider<DownloadManager> downloadManagerProvider;

		/**
		 * Yields NavBarViewModel, whatever the field name suggests. It is assigned in initialize8
		 * and is the first entry registered in the view-model map.
		 */
		InjectionProvider<NavBarViewModel> tvApiViewModelProvider;

		InjectionProvider<UserInfoProvider> msqHelperProvider;

		InjectionProvider<StateFlow<Locale>> localeProvider;

		InjectionProvider<SsoAuthInterceptor> secureStorageProvider;

		InjectionProvider<DownloadNotificationHelper> downloadNotificationHelperProvider;

		/**
		 * Yields an ad.AdsRepository built on the OkHttpClient from deepLinkClientProvider.
		 * discoveryViewModelProvider is the only place in this class that reads it.
		 */
		InjectionProvider<ad.AdsRepository> imageServiceProvider;

		InjectionProvider<ExApplication> exApplicationProvider;

		InjectionProvider<PermissionChecker> dpFormatterProvider;

		/**
		 * One of six OkHttpClient providers. This one comes from AuthenticatedClientFactory, built
		 * from interceptorProvider, secureStorageProvider (the SsoAuthInterceptor) and
		 * urlConfigProvider. The receipt, login, pairing, package, password and SSO repositories
		 * all take this client.
		 */
		InjectionProvider<OkHttpClient> apiClientProvider;

		InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;

		/**
		 * One of seven Boolean providers (with deviceFlag, castEnabled, castFlag, dpFlag,
		 * castAvailable and playerFlag). They differ only by field name, so check which one a
		 * factory expects. This one comes from FlavorFlagProvider and feeds the
		 * ParentalControlChecker lambda.
		 */
		InjectionProvider<Boolean> flavorFlagProvider;

		InjectionProvider<LaunchViewModel> splashViewModelProvider;

		InjectionProvider<app.cache.AssetOwnerRepository> statusProvider;

		InjectionProvider<ZenvotoApi> zenvotoClientProvider;

		InjectionProvider<DownloadStateFlowDelegate> downloadsConfigProvider;

		InjectionProvider<ParentalControlChecker> layoutHelperProvider;

		InjectionProvider<NorvaRenViewModel> startupViewModelProvider;

		InjectionProvider<DeviceInfo2> dpContextProvider;

		InjectionProvider<BackoffOsdState> appHelperProvider;

		InjectionProvider<DrmLicenseFetcher> downloadsTrackerProvider;

		InjectionProvider<DiscoveryViewModel> discoveryViewModelProvider;

		InjectionProvider<LoginRepository> assetLoaderProvider;

		/**
		 * A MutableStateFlow of Consumable<InAppAction> from DeepLinkFlowFactory.
		 * ZenvotoManagerFactory receives it, and every activity injector passes it on through
		 * setZenvotoEventFlow.
		 */
		InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> deepLinkFlowProvider;

		/**
		 * One of two MutableSharedFlow<Unit> providers. refreshFlowProvider is derived from this
		 * one, and LoginFlow and the settings manager emit on or read it. unitEventsProvider is a
		 * separate flow from UnitSubjectFactory that goes to the markers client and
		 * DiscoveryViewModel.
		 */
		InjectionProvider<MutableSharedFlow<Unit>> refreshEventsProvider;

		InjectionProvider<DownloadsDatabase> downloadsDatabaseProvider;

		InjectionProvider<DeviceRepository> dpActionsProvider;

		InjectionProvider<Boolean> deviceFlagProvider;

		/**
		 * Shares its name with the userDataProvider() accessor near the end of the class; inside
		 * that method the bare name refers to this field.
		 */
		InjectionProvider<UserDataProvider> userDataProvider;

		InjectionProvider<Flow<Unit>> refreshFlowProvider;

		InjectionProvider<DownloadKeyBuilder> downloadsUserProvider;

		InjectionProvider<app.cast.CastDeviceControl> castDeviceHelperProvider;

		InjectionProvider<LoginStateChecker> assetFlagsProvider;

		InjectionProvider<ClientParams> userStateProvider;

		InjectionProvider<ProfileNotifier> msqStateProvider;

		InjectionProvider<ConnectivityManager> connectivityManagerProvider;

		InjectionProvider<LogoutHandler> assetResolverProvider;

		/**
		 * The TokenStore provider from TokenStoreFactory over dpManagerProvider and FeatureConfig.
		 * The fcmHandlerProvider lambda reads it, while fcmHandler() goes through dpNotifier()
		 * instead.
		 */
		InjectionProvider<TokenStore> dpNotifierProvider;

		InjectionProvider<InAppCampaignManager> userInfoProvider;

		InjectionProvider<SessionLoginCoordinator> tvApiStateProvider;

		InjectionProvider<DownloadStopController> downloadsStorageProvider;

		InjectionProvider<AccountTokenProvider> assetInfoProvider;

		InjectionProvider<MessagingTokenManager> fcmHandlerProvider;

		/**
		 * A badge counter flow from BadgeEventFactory. It is read by the Zenvoto manager, the
		 * toolbar MemberIconController, the inbox and NavBar view models and the ProfileViewModel
		 * factory.
		 */
		InjectionProvider<MutableStateFlow<Integer>> zenvotoCountFlowProvider;

		InjectionProvider<AuthSession> tvApiRepositoryProvider;

		InjectionProvider<DownloadServiceController> downloadsPreferencesProvider;

		InjectionProvider<PackagesRepository> contentApiProvider;

		InjectionProvider<SessionEndHandler> assetStateProvider;

		/**
		 * One of three Integer providers, alongside dpNumberProvider and dpValueProvider. This one
		 * reaches only ZenvotoConfigFactory, together with dpKeyProvider.
		 */
		InjectionProvider<Integer> dpIdProvider;

		InjectionProvider<TokenLoginService> loginRepositoryProvider;

		InjectionProvider<ConnectionListener> networkStateProvider;

		InjectionProvider<ProfileViewModel> pageViewModelProvider;

		InjectionProvider<DemoAuthService> assetApiProvider;

		/**
		 * One of twelve String providers, all told apart only by name. This one comes from
		 * BuildIdFactory and reaches only ZenvotoConfigFactory.
		 */
		InjectionProvider<String> dpKeyProvider;

		InjectionProvider<DeepLinkResolver> deepLinkHandlerProvider;

		InjectionProvider<NetworkConnectivityMonitor> networkMonitorProvider;

		InjectionProvider<SettingsViewModel> routeViewModelProvider;

		/**
		 * The migration state flow from MigrationFactory. It is shared between the
		 * MigrationChecker lambda and LoginViewModel's factory, so both see the same state object.
		 */
		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.MigrationStateFlow> migrationStateProvider;

		InjectionProvider<ZenvotoConfig> zenvotoConfigProvider;

		InjectionProvider<AuthenticationFlow> tvApiUseCaseProvider;

		InjectionProvider<String> dpPackageProvider;

		InjectionProvider<app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel> collectionViewModelProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.MigrationChecker> migrationHandlerProvider;

		InjectionProvider<MutableStateFlow<String>> stringFlowProvider;

		InjectionProvider<MemberRepositoryImpl> dpWrapperProvider;

		InjectionProvider<DeepLinkBuilder> notificationChannelProvider;

		InjectionProvider<DevicesViewModel> dpActionsViewModelProvider;

		InjectionProvider<LoginViewModel> mainViewModelProvider;

		InjectionProvider<ZenvotoPushApi> zenvotoProvider;

		InjectionProvider<MemberRepository> dpServiceProvider;

		InjectionProvider<DownloadCallbacks> downloadsRepositoryProvider;

		InjectionProvider<SearchViewModel> contentViewModelProvider;

		InjectionProvider<ZiggoAuthenticator> assetRemoteProvider;

		InjectionProvider<LoginApi> networkServiceProvider;

		/**
		 * A Boolean from DefaultFlagFactory over FeatureConfig. CastContextFactory takes it to
		 * decide on the CastContext, and CastViewRepositoryFactory receives it again together with
		 * castFlagProvider and castAvailableProvider.
		 */
		InjectionProvider<Boolean> castEnabledProvider;

		InjectionProvider<app.downloads.db.DownloadRepository> downloadsDaoProvider;

		InjectionProvider<String> dpLabelProvider;

		InjectionProvider<LandingViewModel> playerViewModelProvider;

		InjectionProvider<String> dpNameProvider;

		InjectionProvider<CastContext> castContextProvider;

		InjectionProvider<PairFlowDelegate> downloadsSettingsProvider;

		InjectionProvider<FavouritesCache> mediaStateProvider;

		InjectionProvider<RemoveDeviceViewModel> translationsViewModelProvider;

		InjectionProvider<PlatformResolver> nameConfigProvider;

		InjectionProvider<MediaRouter> mediaRouterProvider;

		InjectionProvider<DownloadEnqueuer> downloadsCleanerProvider;

		InjectionProvider<LiveTvViewModel> channelViewModelProvider;

		InjectionProvider<PurchaseViewModel> screenViewModelProvider;

		InjectionProvider<ContentResolver> contentResolverProvider;

		InjectionProvider<MediaRouteSelector> mediaRouteSelectorProvider;

		InjectionProvider<DownloadController> downloadServiceHelperProvider;

		InjectionProvider<MembersViewModel> membersViewModelProvider;

		InjectionProvider<ui.offers.PackagePurchaseViewModel> sessionScreenViewModelProvider;

		InjectionProvider<String> resolverIdProvider;

		InjectionProvider<AccessibilityHelper> platformServiceProvider;

		InjectionProvider<MapFlowDelegate> downloadsQualityProvider;

		InjectionProvider<NotificationManagerCompat> notificationManagerProvider;

		InjectionProvider<DeveloperDetailsViewModel> formViewModelProvider;

		InjectionProvider<DeviceInfoProvider> headersProvider;

		InjectionProvider<Boolean> castFlagProvider;

		InjectionProvider<BooleanFlowDelegate> downloadsLicenseProvider;

		/**
		 * A Boolean from BooleanConfigFactory over FeatureConfig. It is read only by
		 * RentControllerFactory.
		 */
		InjectionProvider<Boolean> dpFlagProvider;

		InjectionProvider<SignInViewModel> accountViewModelProvider;

		InjectionProvider<Gson> gsonProvider;

		/**
		 * A Boolean derived from the Application by ApplicationFlagFactory, unlike the two
		 * FeatureConfig-based cast flags next to it.
		 */
		InjectionProvider<Boolean> castAvailableProvider;

		InjectionProvider<CacheDataSource.Factory> cacheDataSourceFactoryProvider;

		InjectionProvider<RentController> watchHelperProvider;

		InjectionProvider<StorageViewModel> navigatorViewModelProvider;

		InjectionProvider<ArrayMergeConfig> jsonAdapterProvider;

		InjectionProvider<CastViewRepository> castManagerProvider;

		InjectionProvider<AudioAttributes> audioAttributesProvider;

		InjectionProvider<String> dpTitleProvider;

		InjectionProvider<ZenvotoInboxViewModel> inboxViewModelProvider;

		InjectionProvider<TvApiHolder> networkEnvProvider;

		InjectionProvider<StatsEventSender> dpSourceProvider;

		InjectionProvider<StatsAdapter> playerAnalyticsProvider;

		InjectionProvider<RemindersCache> msqUpdaterProvider;

		InjectionProvider<MessageDetailViewModel> messagesViewModelProvider;

		InjectionProvider<JsonFetcher> networkHandlerProvider;

		/**
		 * One of two CoroutineScope providers. This one comes from StatsModule and serves the
		 * stats reporter, DownloadDurationTracker and the player-stats factories.
		 * coroutineScopeProvider comes from CoroutineModule and serves the rest.
		 */
		InjectionProvider<CoroutineScope> statisticsScopeProvider;

		InjectionProvider<SmartLibManager> mediaInfoProvider;

		InjectionProvider<DetailsRowsRepository> contentLoaderProvider;

		InjectionProvider<OfflineViewModel> connectionViewModelProvider;

		InjectionProvider<TranslationsLoader> translationsLoaderProvider;

		InjectionProvider<PlayerStatsReporter> statisticsProvider;

		InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

		InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;

		InjectionProvider<DownloadViewModel> downloadsViewModelProvider;

		InjectionProvider<Application> applicationProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.rebranding.DelegatingStateFlow> rebrandingStateProvider;

		InjectionProvider<auth.forgotpassword.ForgotPasswordRepository> accountServiceProvider;

		InjectionProvider<NorvatorBandwidthMeter> playerConfigProvider;

		/**
		 * The only ExoPlayer provider field, built by ExoPlayerFactory2 over trailerModule and
		 * handed to the details view model. offlineExoPlayer() assembles a separate player through
		 * downloadToGoModule.
		 */
		InjectionProvider<ExoPlayer> trailerPlayerProvider;

		InjectionProvider<DownloadDurationTracker> downloadPlayerHelperProvider;

		InjectionProvider<FeatureConfig> flavorProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.rebranding.RebrandingMigrator> rebrandingProvider;

		/**
		 * An OkHttpClient.Builder from ClientBuilderFactory with the Niddler and deep-link
		 * interceptors. Only the on-net authorization use case receives it.
		 */
		InjectionProvider<OkHttpClient.Builder> clientBuilderProvider;

		InjectionProvider<Boolean> playerFlagProvider;

		InjectionProvider<TvapiSessionValidator> networkApiProvider;

		InjectionProvider<StopMarkerController> offlineSessionProvider;

		InjectionProvider<AppPreferences> dpSettingsProvider;

		InjectionProvider<ProvisionSettingsRepository> tvApiProvider;

		InjectionProvider<OnnetAuthorizer> loginHelperProvider;

		InjectionProvider<TrackSelector2> subtitlesConfigProvider;

		InjectionProvider<AuthInterceptor> urlResolverProvider;

		InjectionProvider<DownloadPlayerViewModel> offlinePlayerViewModelProvider;

		InjectionProvider<TextProcessor> bbProcessorProvider;

		/**
		 * An OkHttpClient from UserAgentClientFactory. It is used by the flavor repository and
		 * FingerprintChecker. It is not wrapped in LazySingletonProvider.lazy.
		 */
		InjectionProvider<OkHttpClient> defaultClientProvider;

		InjectionProvider<TranslationsFlow> translationsReaderProvider;

		InjectionProvider<StatsControllerProvider> playerStatisticsProvider;

		InjectionProvider<DownloadApi> downloadApiProvider;

		InjectionProvider<DownloadProgressViewModel> downloadQualityViewModelProvider;

		/**
		 * The general CoroutineScope from app.di.ScopeFactory.create. Several injectors and
		 * accessors instead call ScopeFactory.provideScope on the module directly.
		 */
		InjectionProvider<CoroutineScope> coroutineScopeProvider;

		InjectionProvider<LoginMigrator> loginApiProvider;

		InjectionProvider<AssetLabelsProvider> contentManagerProvider;

		InjectionProvider<TrackManager> simplePlayerProvider;

		InjectionProvider<app.download6.DownloadRepository> downloadLicenseServiceProvider;

		InjectionProvider<ReversePairingConfirmer> profileHelperProvider;

		InjectionProvider<TranslationsStore> translationStoreProvider;

		InjectionProvider<ProvisionCache> sessionManagerProvider;

		InjectionProvider<TimeLabelProvider> contentFormatterProvider;

		InjectionProvider<app.player.bitrate.TrackSelectorProvider> playerListenerProvider;

		InjectionProvider<DownloadCoordinator> downloadsHandlerProvider;

		InjectionProvider<ReversePairingViewModel> scannerViewModelProvider;

		InjectionProvider<Translator> translationsProvider;

		InjectionProvider<SettingsRepository> dpParserProvider;

		InjectionProvider<AssetLabelDecorator> contentRepositoryProvider;

		InjectionProvider<tv.norvator.shorts.ShortsPlaybackManager> shortsPlayerProvider;

		InjectionProvider<DownloadRemover> downloadsCleanupProvider;

		InjectionProvider<MobileDataViewModel> settingsViewModelProvider;

		InjectionProvider<Integer> dpNumberProvider;

		/**
		 * The Amplitude OkHttpClient, made by ProvideClientFactory from amplitudeModule alone,
		 * without the Niddler interceptor the other clients take.
		 */
		InjectionProvider<OkHttpClient> amplitudeClientProvider;

		InjectionProvider<EpgScheduleLoader> msqRepositoryProvider;

		InjectionProvider<LoadControl> loadControlProvider;

		InjectionProvider<DownloadLicenseManager> downloadsSyncProvider;

		InjectionProvider<ChannelFilterViewModel> languageViewModelProvider;

		InjectionProvider<DPConfigModel> dpBaseProvider;

		InjectionProvider<app.amplitude.TvApiService> amplitudeApiProvider;

		InjectionProvider<DelegatingBooleanFlow> exAppConfigProvider;

		/**
		 * An OkHttpClient from LoggingClientFactory. Each HeartbeatClient built by v1ApiProvider
		 * wraps it.
		 */
		InjectionProvider<OkHttpClient> v1ClientProvider;

		InjectionProvider<LifecycleOwner> lifecycleOwnerProvider;

		InjectionProvider<ShortsViewModel> tvApiSettingsViewModelProvider;

		InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> networkContextProvider;

		InjectionProvider<MutableBooleanFlowDelegate> tvApiConfigProvider;

		InjectionProvider<LiveData<CastState>> castStateLiveDataProvider;

		InjectionProvider<HeartbeatClient> v1ApiProvider;

		InjectionProvider<ButtonModelBuilder> detailsHelperProvider;

		InjectionProvider<DeeplinkLauncher> accountRepositoryProvider;

		/**
		 * The Niddler interceptor from NiddlerInterceptorFactory. Every client factory here takes
		 * it except BaseClientFactory and the Amplitude client, and the ApiProviders bundle and
		 * the oro API builders also receive it.
		 */
		InjectionProvider<Interceptor> interceptorProvider;

		InjectionProvider<SessionRepository> amplitudeConfigProvider;

		InjectionProvider<RaldaLioWatcher> playbackControllerProvider;

		InjectionProvider<HeartbeatController> v1RepositoryProvider;

		InjectionProvider<CurrentAssetInfoFlowDelegate> utilsHelperProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.rebranding.MigrationViewModel> rebrandingViewModelProvider;

		/**
		 * A String computed from the DP config model and FeatureConfig. Each UserAgentInterceptor
		 * built by urlConfigProvider is made from it.
		 */
		InjectionProvider<String> networkUrlProvider;

		InjectionProvider<ErrorResponseLogger> amplitudeMapperProvider;

		InjectionProvider<PinRepository> dpFactoryProvider;

		/**
		 * A bare OkHttpClient from BaseClientFactory with no interceptor argument.
		 * CdnCallbackManager is its only user.
		 */
		InjectionProvider<OkHttpClient> plainClientProvider;

		InjectionProvider<app.norvator.tv.norvator.tvapi.details.DetailsViewModel> detailsViewModelProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.MigrationViewModel> migrationViewModelProvider;

		InjectionProvider<UserAgentInterceptor> urlConfigProvider;

		InjectionProvider<SessionInitializer> amplitudeTrackerProvider;

		InjectionProvider<MutableSharedFlow<DeletableType>> deletableEventsProvider;

		InjectionProvider<CdnCallbackManager> remoteServiceProvider;

		InjectionProvider<app.assets.NextAssetsViewModel> listingViewModelProvider;

		InjectionProvider<CollectionTabsViewModel> infoViewModelProvider;

		InjectionProvider<AppSettingsProvider> sharedStateProvider;

		InjectionProvider<ServiceLocator> dpControllerProvider;

		InjectionProvider<BookmarkManager> contentActionsProvider;

		InjectionProvider<SmartLibSession> playbackRepositoryProvider;

		InjectionProvider<LibraryCollectionViewModel> linksViewModelProvider;

		/**
		 * A lambda that asks oroApiModule for the base URL of the current FeatureConfig on each
		 * get(); it captured the initialize11 parameter, since oroApiModule is not kept as a
		 * field.
		 */
		InjectionProvider<String> oroApiUrlProvider;

		InjectionProvider<BaseUrlHelper> dpStateProvider;

		InjectionProvider<IntentEmitter> appFlagsProvider;

		InjectionProvider<CastPlayer> castOptionsProvider;

		InjectionProvider<CarouselPlayer> playerFactoryProvider;

		InjectionProvider<AssetFetcher> memberSelectionViewModelProvider;

		InjectionProvider<MsisdnAuthApi> oroApiProvider;

		/**
		 * The API host String from SharedPrefsStringProvider. It feeds ApiProviders, both
		 * translation clients, the session validator, the AuthInterceptor and the download API.
		 */
		InjectionProvider<String> apiHostProvider;

		InjectionProvider<EntitlementsRepository> msqManagerProvider;

		InjectionProvider<StopMarkerFlowDelegate> castHelperProvider;

		InjectionProvider<AppLifecycleObserver> playerPreferencesProvider;

		InjectionProvider<ConsentViewModel> notificationsViewModelProvider;

		InjectionProvider<AppSettings> appDefaultsProvider;

		InjectionProvider<ApiProviders> dpManagerProvider;

		InjectionProvider<CoroutineDispatcher> coroutineDispatcherProvider;

		InjectionProvider<LanguageManager> playbackParamsProvider;

		InjectionProvider<LoginFlow> assetActionsProvider;

		InjectionProvider<GdprSettingViewModel> notificationSettingsViewModelProvider;

		InjectionProvider<OroLoginViewModel> oroPageViewModelProvider;

		/**
		 * The second MutableSharedFlow<Unit>, from UnitSubjectFactory. It is distinct from
		 * refreshEventsProvider.
		 */
		InjectionProvider<MutableSharedFlow<Unit>> unitEventsProvider;

		InjectionProvider<BouquetRepository> msqSessionProvider;

		InjectionProvider<ChromecastCastView> castSessionProvider;

		InjectionProvider<LanguageRefreshObserver> assetServiceProvider;

		InjectionProvider<ProvisionViewModel> sessionViewModelProvider;

		InjectionProvider<SsoLoginViewModel> profileViewModelProvider;

		InjectionProvider<Integer> dpValueProvider;

		InjectionProvider<AssetDataLoader> playerSettingsProvider;

		InjectionProvider<MirrorPlayerProvider> castPlayerProvider;

		InjectionProvider<MembersEnabledState> membersConfigProvider;

		InjectionProvider<ParentalSettingsViewModel> layoutViewModelProvider;

		/**
		 * Declared without type arguments because it holds the MapProviderFactory that
		 * viewModelMap() returns; viewModelFactoryProvider casts what it yields to a raw
		 * java.util.Map.
		 */
		InjectionProvider viewModelMapProvider;

		InjectionProvider<StopMarkerApi> dpHandlerProvider;

		/**
		 * The redirect-handling interceptor made by DeepLinkInterceptorFactory around
		 * RedirectInterceptorFactory.create(). The deep-link client and the client builder both
		 * add it.
		 */
		InjectionProvider<Interceptor> deepLinkInterceptorProvider;

		InjectionProvider<CastViewController> castControllerProvider;

		InjectionProvider<MemberSelection> membersRepositoryProvider;

		InjectionProvider<ParentalControlViewModel> parserViewModelProvider;

		InjectionProvider<sync.SyncManager> viewModelFactoryProvider;

		InjectionProvider<CacheInvalidator> localStateProvider;

		/**
		 * The OkHttpClient from ChainClientFactory with both interceptors. It serves
		 * RemoteUrlResolver, AdsRepository and the SsoAuthClient in assetClient().
		 */
		InjectionProvider<OkHttpClient> deepLinkClientProvider;

		InjectionProvider<app.cast2.CastController> castDeviceProvider;

		InjectionProvider<MemberSelector> membersProvider;

		InjectionProvider<RecordingsCache> msqRefresherProvider;

		/**
		 * A Cipher from SecurityModule, read when the FingerprintChecker is first built.
		 */
		InjectionProvider<Cipher> cipherProvider;

		InjectionProvider<StopMarkerRepository> msqControllerProvider;

		InjectionProvider<app.remote.RemoteUrlResolver> notificationClientProvider;

		InjectionProvider<DatabaseProvider> databaseProvider;

		InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> screenEventsProvider;

		InjectionProvider<ChannelListViewModel> msqViewModelProvider;

		InjectionProvider<FingerprintChecker> secureClientProvider;

		InjectionProvider<app.devices.repository.TvApiService> dpRepositoryProvider;

		InjectionProvider<ConsentManager> sessionInfoProvider;

		InjectionProvider<SimpleCache> simpleCacheProvider;

		InjectionProvider<MemberIconController> toolbarStateProvider;

		InjectionProvider<AssetPagingViewModel> contentListViewModelProvider;

		InjectionProvider<AmplitudeErrorDialog> userActionsProvider;

		/**
		 * A String from EpisodesCollectionNameFactory over preferences. It goes to
		 * EpisodeCollectionFactory, AssetDataLoader, the details view model and
		 * NextAssetsViewModel.
		 */
		InjectionProvider<String> dpStringProvider;

		/**
		 * Raw bytes from ClientSecretFactory. Together with securityStringProvider and
		 * charsetProvider they reach only ClientAuthorizationFactory.
		 */
		InjectionProvider<byte[]> keyBytesProvider;

		InjectionProvider<AppName> appNameProvider;

		InjectionProvider<DownloadQuery> downloadsControllerProvider;

		InjectionProvider<AuthenticationResolver> loginUseCaseProvider;

		InjectionProvider<app.playback2.SessionFactory> playbackSessionProvider;

		InjectionProvider<EpisodesCollectionManager> requestProvider;

		/**
		 * A String from ClientKeyFactory; its only consumer is ClientAuthorizationFactory.
		 */
		InjectionProvider<String> securityStringProvider;

		/**
		 * A String from AppNameProvider over the app name. httpDataSourceFactoryProvider is built
		 * from it.
		 */
		InjectionProvider<String> userAgentProvider;

		InjectionProvider<DownloadReportSyncer> deviceManagerProvider;

		InjectionProvider<ReceiptVerifier> apiServiceProvider;

		InjectionProvider<GeolocationApi> oroRepositoryProvider;

		InjectionProvider<SeriesTitleResolver> routeHandlerProvider;

		InjectionProvider<Charset> charsetProvider;

		InjectionProvider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider;

		InjectionProvider<NpvrManager> playerNavigatorProvider;

		InjectionProvider<PaymentManager> screenManagerProvider;

		/**
		 * A self-reference handed to each CastDialogComponentImpl created by plus(...).
		 */
		private final ExApplicationComponentImpl exApplicationComponentImpl = this;

		/**
		 * Only nine of the 23 modules are kept as fields, because helper and accessor methods call
		 * into them after construction. The other fourteen are used only inside the initialize
		 * steps, except where a lambda captured one, as the oro API lambdas do with oroApiModule.
		 */
		private final CoroutineModule coroutinesModule;

		private final app.di2.AppModule dPModule;

		private final CastModule castControllerModule;

		private final app.di3.AppModule exApplicationModule;

		private final DownloadToGoModule downloadToGoModule;

		private final PlayerModule simplePlayerModule;

		private final FlavorHelper flavorConstantsModule;

		private final NetworkModule networkModule;

		private final ZenvotoModule zenvotoModule;

		/**
		 * Stores the modules used after construction, then runs the initialize steps. Each step
		 * may pass fields assigned in earlier steps to factories. For example, initialize3 ends by
		 * assigning sessionInfoProvider, and the secureStorageProvider line in initialize4 passes
		 * it on. Running initialize4 first would hand that factory null.
		 */
		ExApplicationComponentImpl(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			this.coroutinesModule = coroutinesModule;
			this.dPModule = dPModule;
			this.castControllerModule = castControllerModule;
			this.exApplicationModule = exApplicationModule;
			this.downloadToGoModule = downloadToGoModule;
			this.simplePlayerModule = simplePlayerModule;
			this.flavorConstantsModule = flavorConstantsModule;
			this.networkModule = networkModule;
			this.zenvotoModule = zenvotoModule;
			// The initialize methods are declared out of numeric order in the file, but they run
			// here as 1 to 12, and only this call order counts. A new provider must go in a step
			// at or after the steps that assign its factory arguments.
			initialize(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize2(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize3(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize4(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize5(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize6(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize7(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize8(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize9(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize10(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize11(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			initialize12(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
		}

		/**
		 * Sets only the translator on a PackageOfferFragment;
		 * inject(ui.offers.PackageOfferFragment) is the only caller.
		 */
		@CanIgnoreReturnValue
		private ui.offers.PackageOfferFragment injectSessionFragment(ui.offers.PackageOfferFragment instance) {
			instance.setTranslator(translationsProvider.get());
			return instance;
		}

		/**
		 * Sets the MutableBooleanFlowDelegate from RetryPolicyFactory as the activity's app-state
		 * event. provideSessionTracker() returns the same provider's value, and ShortsViewModel,
		 * RaldaLioWatcher and AppLifecycleObserver also read it.
		 */
		@CanIgnoreReturnValue
		private PhantomPlayerActivity injectPhantomPlayerActivity(PhantomPlayerActivity activity) {
			activity.setAppStateEvent(tvApiConfigProvider.get());
			return activity;
		}

		/**
		 * Gives the controls view the translator and the FeatureConfig, through a setter named
		 * setFlavorConstantsKt.
		 */
		@CanIgnoreReturnValue
		private PlayerControlsView injectPlayerControlsView(PlayerControlsView view) {
			view.setTranslator(translationsProvider.get());
			view.setFlavorConstantsKt(flavorProvider.get());
			return view;
		}

		/**
		 * The scope comes from ScopeFactory.provideScope on the coroutines module at injection
		 * time, not from coroutineScopeProvider.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.cast.CastProgressController injectCastHelper(app.norvator.tv.norvator.cast.CastProgressController instance) {
			instance.setScope(app.di.ScopeFactory.provideScope(coroutinesModule));
			return instance;
		}

		/**
		 * Besides the translator and FeatureConfig, the toolbar receives the AssetDataLoader from
		 * playerSettingsProvider, the same source the suggestions, binge, cast and details
		 * injectors use.
		 */
		@CanIgnoreReturnValue
		private PlayerToolbarView injectPlayerToolbarView(PlayerToolbarView view) {
			view.setTranslator(translationsProvider.get());
			view.setFlavorConstants(flavorProvider.get());
			view.setAssetDataCollector(playerSettingsProvider.get());
			return view;
		}

		/**
		 * First step: builds the Application, FeatureConfig, preferences and the translation chain
		 * that nearly everything else reads, then the Niddler and user-agent interceptors, the
		 * ApiProviders bundle, the stop-marker services and the episode collection. The order
		 * inside matters. dpSettingsProvider takes applicationProvider and flavorProvider from
		 * just above it, and translationsProvider needs dpSettingsProvider, bbProcessorProvider
		 * and translationStoreProvider to exist already.
		 */
		private void initialize(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// Assigned first because every Android-bound provider after it takes
			// applicationProvider. Its value comes from ApplicationFactory over the caller's
			// app.di3.AppModule.
			applicationProvider = LazySingletonProvider.lazy(ApplicationFactory.create(exApplicationModule));
			flavorProvider = LazySingletonProvider.lazy(FlavorConstantsProvider.create(flavorConstantsModule));
			dpSettingsProvider = LazySingletonProvider.lazy(FlavorPrefsFactory.create(dPModule, applicationProvider, flavorProvider));
			bbProcessorProvider = TextProcessorFactory.create(translationsModule);
			// Not wrapped in LazySingletonProvider.lazy. What each get() returns is up to
			// app.di.ScopeFactory.create, so do not assume one scope instance across consumers.
			coroutineScopeProvider = app.di.ScopeFactory.create(coroutinesModule);
			translationStoreProvider = LazySingletonProvider.lazy(TranslationsRepositoryFactory.create(translationsModule, applicationProvider, coroutineScopeProvider));
			translationsProvider = LazySingletonProvider.lazy(LocalizationFactory.create(translationsModule, dpSettingsProvider, bbProcessorProvider, flavorProvider, translationStoreProvider));
			// Calls dPModule.provideVersionCode() on every get(). dpBaseProvider is its first
			// consumer; ProfileNotifier and LaunchViewModel read it later.
			dpNumberProvider = () -> dPModule.provideVersionCode();
			dpBaseProvider = LazySingletonProvider.lazy(DpConfigModelFactory.create(dPModule, dpNumberProvider));
			networkContextProvider = NiddlerFactory.create(networkModule, applicationProvider);
			interceptorProvider = LazySingletonProvider.lazy(NiddlerInterceptorFactory.create(networkModule, networkContextProvider));
			networkUrlProvider = DpConfigStringProvider.create(networkModule, dpBaseProvider, flavorProvider);
			// A bare lambda, so each get() builds a new UserAgentInterceptor from the current
			// networkUrlProvider value. provideUserAgentInterceptor() builds the same class
			// through networkUrl() instead.
			urlConfigProvider = () -> new app.http.UserAgentInterceptor(networkUrlProvider.get());
			sharedStateProvider = LazySingletonProvider.lazy(() -> new app.cache.AppSettingsProvider());
			dpStateProvider = LazySingletonProvider.lazy(() -> new app.api.BaseUrlHelper(dpSettingsProvider.get()));
			apiHostProvider = LazySingletonProvider.lazy(SharedPrefsStringProvider.create(networkModule, dpSettingsProvider, flavorProvider));
			// ApiProviders takes the Application, the config model, both interceptor providers,
			// AppSettingsProvider, BaseUrlHelper and the API host. The markers client,
			// TvApiService, settings, pin, device, member, stats and token repositories all take
			// it, so it must exist before any of them.
			dpManagerProvider = LazySingletonProvider.lazy(WebRequestClientFactory.create(dPModule, applicationProvider, dpBaseProvider, interceptorProvider, urlConfigProvider, sharedStateProvider, dpStateProvider, apiHostProvider));
			unitEventsProvider = LazySingletonProvider.lazy(UnitSubjectFactory.create(exApplicationModule));
			dpValueProvider = FeatureLevelFactory.create(dPModule);
			// The StopMarkerApi needs unitEventsProvider and dpValueProvider, assigned just above.
			// msqControllerProvider takes it immediately after.
			dpHandlerProvider = LazySingletonProvider.lazy(MarkersClientFactory.create(dPModule, dpManagerProvider, unitEventsProvider, dpValueProvider));
			// Wraps what app.cacheregistry.ProviderSingleton.getInstance() returns. This
			// CacheInvalidator reaches many caches and repositories, and every activity injector
			// passes it on as the cache cleaner.
			localStateProvider = LazySingletonProvider.lazy(app.cacheregistry.ProviderSingleton.getInstance());
			// The StopMarkerRepository, built through app.channel.bouquet.ServiceFactory from the
			// markers client, preferences and the cache invalidator. provideStopMarkerRepository()
			// returns it.
			msqControllerProvider = LazySingletonProvider.lazy(StopMarkerFactory.create(msqControllersModule, dpHandlerProvider, dpSettingsProvider, localStateProvider));
			// The app.devices.repository.TvApiService, the repository most providers below depend
			// on. Its factory needs ApiProviders, preferences and the translator, all assigned
			// above. provideTvApiService() exposes it.
			dpRepositoryProvider = LazySingletonProvider.lazy(TvApiServiceFactory.create(dPModule, dpManagerProvider, dpSettingsProvider, translationsProvider));
			dpStringProvider = app.di2.EpisodesCollectionNameFactory.create(dPModule, dpSettingsProvider);
			// The EpisodesCollectionManager built from TvApiService and the episodes-collection
			// name. SeriesTitleResolverFactory takes it at the start of initialize2.
			requestProvider = LazySingletonProvider.lazy(EpisodeCollectionFactory.create(dpRepositoryProvider, dpStringProvider));
		}

		/**
		 * RegionSelectorFragment receives the translator and the AppPreferences.
		 */
		@CanIgnoreReturnValue
		private injection.RegionSelectorFragment injectTranslationsHolder(injection.RegionSelectorFragment instance) {
			instance.setTranslator(translationsProvider.get());
			instance.setSharedPrefs(dpSettingsProvider.get());
			return instance;
		}

		/**
		 * Tenth step: builds the provision, parental, channel-list, purchase, launch and login
		 * view models and their helpers. Each factory argument comes from steps one to nine or
		 * from higher up in this method. For example, screenManagerProvider takes
		 * screenEventsProvider and contentApiProvider from initialize8, and
		 * splashViewModelProvider takes networkMonitorProvider from initialize6.
		 */
		private void initialize10(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			sessionViewModelProvider = ProvisionFactory.create(sessionInfoProvider, dpSettingsProvider);
			// A bare lambda, so every get() builds a new ParentalSettingsViewModel from the
			// AppPreferences and SettingsRepository.
			layoutViewModelProvider = () -> new app.vallenor.ParentalSettingsViewModel(dpSettingsProvider.get(), dpParserProvider.get());
			parserViewModelProvider = app.parentalcontrol.ParentalControlViewModelFactory.create(flavorProvider, dpParserProvider, dpSettingsProvider);
			msqRefresherProvider = LazySingletonProvider.lazy(app.channel.bouquet.RecordingsCacheFactory.create(msqControllersModule, dpRepositoryProvider, localStateProvider, dpSettingsProvider));
			// Thirteen collaborators are read when get() runs. Their order must match the
			// ChannelListViewModel constructor, which takes the bouquet, EPG, entitlements,
			// recordings and reminders services one after another.
			msqViewModelProvider = () -> new app.tvguide.slotmachine.ChannelListViewModel(dpRepositoryProvider.get(), msqSessionProvider.get(), msqRepositoryProvider.get(), msqManagerProvider.get(), msqRefresherProvider.get(), msqUpdaterProvider.get(), contentManagerProvider.get(), mediaStateProvider.get(), playerNavigatorProvider.get(), flavorProvider.get(), dpSettingsProvider.get(), localeProvider.get(), appFlagsProvider.get());
			contentListViewModelProvider = () -> new app.data.AssetPagingViewModel(dpRepositoryProvider.get(), contentRepositoryProvider.get());
			loginUseCaseProvider = ProvisionSettingsFactory.create(sessionInfoProvider, tvApiProvider, dpSettingsProvider);
			// A new ReceiptVerifier per get(), built from the authenticated client, Gson and the
			// ConsentManager. The PaymentManager factory on the next statement takes this
			// provider.
			apiServiceProvider = () -> new ReceiptVerifier(apiClientProvider.get(), gsonProvider.get(), sessionInfoProvider.get());
			// PaymentManager's factory needs assetActionsProvider (LoginFlow, initialize7),
			// screenEventsProvider (the purchase-state flow, initialize8) and contentApiProvider
			// (PackagesRepository, initialize8). That is why this wiring sits in step ten.
			screenManagerProvider = LazySingletonProvider.lazy(SessionStoreFactory.create(managersModule, coroutineScopeProvider, apiServiceProvider, assetActionsProvider, screenEventsProvider, contentApiProvider));
			msqHelperProvider = LazySingletonProvider.lazy(EntitlementsStoreFactory.create(msqManagerProvider, dpSettingsProvider));
			exApplicationProvider = ExApplicationFactory.create(exApplicationModule, applicationProvider);
			// LaunchViewModel's factory takes thirteen inputs, among them the ServiceLocator, the
			// DeepLinkResolver, PaymentManager, entitlements, the network monitor, the stats
			// reporter and exApplicationProvider, built just above.
			splashViewModelProvider = app.launch.SessionFactory.create(loginUseCaseProvider, dpControllerProvider, dpNumberProvider, deepLinkHandlerProvider, flavorProvider, screenManagerProvider, msqHelperProvider, networkMonitorProvider, dpStateProvider, apiHostProvider, statisticsProvider, exApplicationProvider, dpSettingsProvider);
			startupViewModelProvider = NorvaRenViewModelFactory.create(dpFormatterProvider, dpSettingsProvider, dpParserProvider, dpFactoryProvider, translationsProvider, flavorProvider, statisticsProvider);
			assetLoaderProvider = PrefsSessionFactory.create(dpSettingsProvider, tvApiRepositoryProvider);
			// A device Boolean from BooleanFactory over the Application. LoginStateChecker is
			// built from it on the next statement, and DownloadViewModel in initialize11 also
			// takes it.
			deviceFlagProvider = BooleanFactory.create(exApplicationModule, applicationProvider);
			assetFlagsProvider = TabletFactory.create(deviceFlagProvider, dpSettingsProvider);
			dpNotifierProvider = TokenStoreFactory.create(dPModule, dpManagerProvider, flavorProvider);
			// Each get() builds a new MessagingTokenManager from the scope provider, preferences,
			// the TokenStore and the dispatcher provider. The LoginViewModel and oro login
			// factories receive this provider.
			fcmHandlerProvider = () -> new app.messaging.MessagingTokenManager(coroutineScopeProvider.get(), dpSettingsProvider.get(), dpNotifierProvider.get(), coroutineDispatcherProvider.get());
			assetStateProvider = app.session.SessionHandlerFactory.create(tvApiRepositoryProvider);
			assetApiProvider = ApiClientFactory.create(apiClientProvider, gsonProvider, headersProvider);
			migrationStateProvider = LazySingletonProvider.lazy(MigrationFactory.create(exApplicationModule));
			// A MigrationChecker built from preferences, the shared migration state, the
			// Application and the DeviceInfo2 from dpContextProvider.
			migrationHandlerProvider = LazySingletonProvider.lazy(() -> new app.norvator.tv.norvator.migration_process.migration.MigrationChecker(dpSettingsProvider.get(), migrationStateProvider.get(), applicationProvider.get(), dpContextProvider.get()));
			// The LoginViewModel factory takes twenty providers, from the ConsentManager down to
			// migrationStateProvider. Most come from earlier steps, and migrationHandlerProvider
			// and migrationStateProvider come from just above.
			mainViewModelProvider = StartupViewModelFactory.create(sessionInfoProvider, dpSettingsProvider, msqStateProvider, assetLoaderProvider, assetFlagsProvider, flavorProvider, fcmHandlerProvider, coroutineDispatcherProvider, localStateProvider, zenvotoProvider, assetActionsProvider, appHelperProvider, assetStateProvider, loginHelperProvider, loginRepositoryProvider, assetApiProvider, translationsProvider, rebrandingStateProvider, migrationHandlerProvider, migrationStateProvider);
			assetRemoteProvider = () -> new ZiggoAuthenticator(apiClientProvider.get(), sessionInfoProvider.get(), headersProvider.get(), gsonProvider.get());
			// The LandingViewModel factory, built through app.di.presenter.PresenterFactory. It
			// takes the language manager (playbackParamsProvider), the translations loader and
			// reader, and the ZiggoAuthenticator lambda from just above.
			playerViewModelProvider = app.di.presenter.PresenterFactory.create(sessionInfoProvider, dpSettingsProvider, translationsProvider, assetLoaderProvider, assetApiProvider, playbackParamsProvider, translationsLoaderProvider, assetRemoteProvider, flavorProvider, translationsReaderProvider, dpFormatterProvider, zenvotoProvider, appHelperProvider, statisticsProvider);
		}

		/**
		 * The translator is set through app.login.reversepairing.ScannerInformationInjector rather
		 * than a setter on the activity.
		 */
		@CanIgnoreReturnValue
		private ScannerInformationActivity injectScannerInformationActivity(ScannerInformationActivity activity) {
			app.login.reversepairing.ScannerInformationInjector.injectTranslator(activity, translationsProvider.get());
			return activity;
		}

		/**
		 * Eleventh step: builds the remaining screen view models plus the download, offline
		 * playback, pairing, shorts, migration and oro API providers. downloadsViewModelProvider
		 * and offlinePlayerViewModelProvider rely on providers from initialize6, 8 and 9, and
		 * oroApiProvider depends on oroApiUrlProvider just before it.
		 */
		private void initialize11(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// A bare lambda, so each get() builds a new RemoveDeviceViewModel from the dispatcher
			// and the translator.
			translationsViewModelProvider = () -> new removedevice.RemoveDeviceViewModel(coroutineDispatcherProvider.get(), translationsProvider.get());
			screenViewModelProvider = () -> new app.di.factories2.PurchaseViewModel(dpSettingsProvider.get(), contentManagerProvider.get(), screenManagerProvider.get(), sessionInfoProvider.get(), translationsProvider.get(), localeProvider.get());
			sessionScreenViewModelProvider = () -> new ui.offers.PackagePurchaseViewModel(msqSessionProvider.get(), dpSettingsProvider.get(), screenManagerProvider.get(), sessionInfoProvider.get());
			formViewModelProvider = PlatformFactory.create(flavorProvider, nameConfigProvider, dpSettingsProvider);
			accountViewModelProvider = ProvisionUseCaseFactory.create(dpSettingsProvider, sessionInfoProvider, dpFormatterProvider);
			navigatorViewModelProvider = () -> new app.storage.StorageViewModel(playerNavigatorProvider.get());
			inboxViewModelProvider = () -> new inbox.ZenvotoInboxViewModel(zenvotoProvider.get(), translationsProvider.get(), contentManagerProvider.get(), zenvotoCountFlowProvider.get(), localeProvider.get());
			messagesViewModelProvider = () -> new app.inbox.message.MessageDetailViewModel(zenvotoProvider.get(), translationsProvider.get(), deepLinkHandlerProvider.get(), contentManagerProvider.get(), localeProvider.get());
			connectionViewModelProvider = () -> new app.offline.OfflineViewModel(translationsProvider.get(), networkMonitorProvider.get(), flavorProvider.get());
			// DownloadViewModel takes eleven providers, nine of them download-related (queue,
			// remover, service controller, license manager, stop controller, policy and settings
			// delegates), plus the network monitor and the device flag.
			downloadsViewModelProvider = DownloadFactory.create(downloadsControllerProvider, downloadsCleanupProvider, downloadsPreferencesProvider, downloadsSyncProvider, downloadsStorageProvider, downloadsSettingsProvider, downloadsQualityProvider, networkMonitorProvider, translationsProvider, deviceFlagProvider, downloadsConfigProvider);
			downloadPlayerHelperProvider = () -> new app.download.DownloadDurationTracker(dpSettingsProvider.get(), networkMonitorProvider.get(), deviceManagerProvider.get(), statisticsScopeProvider.get());
			// The StopMarkerController takes the ServiceLocator, the stop-marker repository, the
			// scope, the offline store (downloadsDaoProvider), the SmartLibSession and
			// preferences. provideStopMarkerController() exposes it.
			offlineSessionProvider = LazySingletonProvider.lazy(PlaybackControllerFactory.create(dpControllerProvider, msqControllerProvider, coroutineScopeProvider, downloadsDaoProvider, playbackRepositoryProvider, dpSettingsProvider));
			// Takes downloadPlayerHelperProvider, the lambda on the statement just above that
			// builds a new DownloadDurationTracker per get(), and offlineSessionProvider, assigned
			// just before it.
			offlinePlayerViewModelProvider = OfflineDownloadsFactory.create(downloadsControllerProvider, downloadsSyncProvider, cacheDataSourceFactoryProvider, downloadPlayerHelperProvider, offlineSessionProvider, dpSettingsProvider, platformServiceProvider);
			downloadQualityViewModelProvider = () -> new app.player.overlay.DownloadProgressViewModel(downloadsQualityProvider.get());
			// Built by app.pairing.ApiServiceFactory, not the app.di class of the same simple
			// name. ReversePairingViewModel's factory takes it next.
			profileHelperProvider = LazySingletonProvider.lazy(app.pairing.ApiServiceFactory.create(sessionManagerProvider, apiClientProvider, dpSettingsProvider, gsonProvider, userDataProvider));
			scannerViewModelProvider = PairingUseCaseFactory.create(dpRepositoryProvider, profileHelperProvider, dpSettingsProvider);
			settingsViewModelProvider = BuildInfoFactory.create(flavorProvider, dpSettingsProvider, translationsProvider);
			languageViewModelProvider = () -> new app.filters.sheet.ChannelFilterViewModel(dpSettingsProvider.get(), translationsProvider.get(), localeProvider.get());
			// ShortsViewModel's factory takes TvApiService, the translator and the
			// MutableBooleanFlowDelegate from tvApiConfigProvider.
			tvApiSettingsViewModelProvider = ShortsViewModelFactory.create(dpRepositoryProvider, translationsProvider, tvApiConfigProvider);
			// The DeeplinkLauncher from the migration package. Only the rebranding
			// MigrationViewModel takes it.
			accountRepositoryProvider = LazySingletonProvider.lazy(() -> new migration.DeeplinkLauncher(dpSettingsProvider.get(), headersProvider.get(), sessionInfoProvider.get(), apiClientProvider.get(), gsonProvider.get()));
			rebrandingViewModelProvider = () -> new app.norvator.tv.norvator.migration_process.rebranding.MigrationViewModel(dpSettingsProvider.get(), translationsProvider.get(), flavorProvider.get(), accountRepositoryProvider.get());
			migrationViewModelProvider = () -> new app.norvator.tv.norvator.migration_process.migration.MigrationViewModel(dpSettingsProvider.get(), translationsProvider.get(), flavorProvider.get());
			infoViewModelProvider = () -> new app.collection.ui.CollectionTabsViewModel(dpRepositoryProvider.get(), translationsProvider.get());
			// The lambda captured the oroApiModule parameter, so the module lives on after
			// construction even though it is not a field.
			oroApiUrlProvider = () -> oroApiModule.getBaseUrl(flavorProvider.get());
			// Built by oroApiModule.createApi from the Niddler interceptor, the base URL,
			// preferences and a UserAgentInterceptor that urlConfigProvider creates for this call.
			oroApiProvider = LazySingletonProvider.lazy(() -> oroApiModule.createApi(interceptorProvider.get(), oroApiUrlProvider.get(), dpSettingsProvider.get(), urlConfigProvider.get()));
		}

		/**
		 * ShortsView gets all four members through app.shorts.ShortsViewInjector. The
		 * ShortsPlaybackManager comes from initialize7, and the Application is passed as the
		 * application context.
		 */
		@CanIgnoreReturnValue
		private ShortsView injectShortsView(ShortsView view) {
			app.shorts.ShortsViewInjector.injectTranslator(view, translationsProvider.get());
			app.shorts.ShortsViewInjector.injectShortsRepository(view, shortsPlayerProvider.get());
			app.shorts.ShortsViewInjector.injectApplicationContext(view, applicationProvider.get());
			app.shorts.ShortsViewInjector.injectSharedPrefs(view, dpSettingsProvider.get());
			return view;
		}

		/**
		 * Last step: builds the oro login providers, the view-model map and its factory, and the
		 * fingerprint, error-dialog, stats-session and geolocation providers. The map has to come
		 * after every view-model provider exists.
		 */
		private void initialize12(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// AppSettings from PreferencesFactory. It must be assigned before
			// oroPageViewModelProvider, whose factory takes it on the next statement;
			// appSettings() also returns it.
			appDefaultsProvider = LazySingletonProvider.lazy(PreferencesFactory.create(exApplicationModule));
			// The OroLoginViewModel factory takes nineteen providers, among them oroApiProvider
			// from initialize11 and appDefaultsProvider from just above.
			oroPageViewModelProvider = AppComponentFactory.create(applicationProvider, apiClientProvider, sessionInfoProvider, headersProvider, gsonProvider, oroApiProvider, assetLoaderProvider, dpSettingsProvider, appHelperProvider, translationsProvider, flavorProvider, assetFlagsProvider, statisticsProvider, fcmHandlerProvider, dpManagerProvider, appDefaultsProvider, msqHelperProvider, zenvotoProvider, assetApiProvider);
			profileViewModelProvider = () -> new app.login.SsoLoginViewModel(apiClientProvider.get(), sessionInfoProvider.get(), headersProvider.get(), gsonProvider.get());
			// The map reads all 45 view-model provider fields at this point, so this call must
			// come after every one of them is assigned. The last two, oroPageViewModelProvider and
			// profileViewModelProvider, are set on the two lines just above. Moving this call
			// higher would hand null to builder.putProvider for them.
			viewModelMapProvider = viewModelMap(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			// The lambda calls viewModelMapProvider.get() when it runs and casts the result to a
			// raw java.util.Map, since that field has no type arguments. viewModelFactory()
			// returns this provider's result.
			viewModelFactoryProvider = LazySingletonProvider.lazy(() -> new sync.SyncManager((java.util.Map) viewModelMapProvider.get()));
			// Not wrapped lazily; secureClientProvider reads it when its lambda runs.
			cipherProvider = CipherFactory.create(securityModule);
			// FingerprintChecker takes Gson, preferences, the user-agent client, the Cipher, the
			// AuthSession and the scope. provideFingerprintChecker() exposes it.
			secureClientProvider = LazySingletonProvider.lazy(() -> new app.fingerprint2.FingerprintChecker(gsonProvider.get(), dpSettingsProvider.get(), defaultClientProvider.get(), cipherProvider.get(), tvApiRepositoryProvider.get(), coroutineScopeProvider.get()));
			userActionsProvider = LazySingletonProvider.lazy(AmplitudeErrorDialogFactory.create(dPModule, dpSettingsProvider, translationsProvider, amplitudeMapperProvider));
			playbackSessionProvider = LazySingletonProvider.lazy(PlayerStatsFactory.create(statisticsProvider, dpSettingsProvider, statisticsScopeProvider, msqSessionProvider, playerAnalyticsProvider));
			// Same four inputs as oroApiProvider, but built by createGeoApi.
			// provideGeolocationApi() returns it.
			oroRepositoryProvider = LazySingletonProvider.lazy(() -> oroApiModule.createGeoApi(interceptorProvider.get(), oroApiUrlProvider.get(), dpSettingsProvider.get(), urlConfigProvider.get()));
		}

		/**
		 * The scope comes from the coroutines module at injection time, and the translator is set
		 * through app.di.tvguide.SlotMachineGuideProgramsItemInjector.
		 */
		@CanIgnoreReturnValue
		private SlotMachineGuideProgramsItemView injectSlotMachineGuideProgramsItemView(SlotMachineGuideProgramsItemView view) {
			app.di.tvguide.SlotMachineGuideProgramsItemInjector.injectTranslator(view, translationsProvider.get());
			app.di.tvguide.SlotMachineGuideProgramsItemInjector.injectScope(view, app.di.ScopeFactory.provideScope(coroutinesModule));
			return view;
		}

		/**
		 * Second step: builds locale, permissions, device context, user data, the Zenvoto chain,
		 * device headers, Gson and both translation API clients. routeHandlerProvider needs four
		 * providers from initialize, and headersProvider needs dpContext, nameConfig and
		 * resolverId from higher up in this method.
		 */
		private void initialize2(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			routeHandlerProvider = LazySingletonProvider.lazy(SeriesTitleResolverFactory.create(msqControllerProvider, requestProvider, dpRepositoryProvider, translationsProvider));
			// LocaleSubjectFactory builds the mutable locale flow from exApplicationModule and
			// preferences. localeProvider on the next statement reads it through AppLocaleFactory,
			// so these two must keep this order.
			localeFlowProvider = LazySingletonProvider.lazy(LocaleSubjectFactory.create(exApplicationModule, dpSettingsProvider));
			localeProvider = LazySingletonProvider.lazy(AppLocaleFactory.create(dPModule, localeFlowProvider));
			dpFormatterProvider = LazySingletonProvider.lazy(PermissionManagerFactory.create(dPModule, applicationProvider, dpSettingsProvider, dpBaseProvider));
			statusProvider = LazySingletonProvider.lazy(() -> new app.cache.AssetOwnerRepository(dpRepositoryProvider.get(), dpSettingsProvider.get()));
			dpContextProvider = LazySingletonProvider.lazy(AuthSessionFactory.create(dPModule, dpSettingsProvider, flavorProvider, applicationProvider, dpBaseProvider));
			deepLinkFlowProvider = LazySingletonProvider.lazy(DeepLinkFlowFactory.create(deepLinkModule));
			userDataProvider = LazySingletonProvider.lazy(app.di2.UserDataFactory.create(dPModule, dpSettingsProvider, flavorProvider, dpBaseProvider));
			// ClientParams from the module and user data, not wrapped lazily. The lambda right
			// after it builds a new InAppCampaignManager around it on each get().
			userStateProvider = ClientParamsFactory.create(dPModule, dpSettingsProvider, userDataProvider);
			userInfoProvider = () -> new app.inapp.InAppCampaignManager(userStateProvider.get());
			zenvotoCountFlowProvider = LazySingletonProvider.lazy(BadgeEventFactory.create(zenvotoModule));
			dpIdProvider = app.di2.IntegerConfigFactory.create(dPModule);
			dpKeyProvider = app.di2.BuildIdFactory.create(dPModule);
			// Needs dpIdProvider and dpKeyProvider, assigned just above.
			zenvotoConfigProvider = ZenvotoConfigFactory.create(zenvotoModule, dpIdProvider, dpKeyProvider);
			stringFlowProvider = LazySingletonProvider.lazy(StringSubjectFactory.create(exApplicationModule));
			// zenvotoProvider takes deepLinkFlow, userInfo, zenvotoCountFlow, zenvotoConfig and
			// stringFlow providers, all set above in this method. dpControllerProvider in
			// initialize3 then takes zenvotoProvider.
			zenvotoProvider = LazySingletonProvider.lazy(ZenvotoManagerFactory.create(zenvotoModule, applicationProvider, deepLinkFlowProvider, userInfoProvider, dpSettingsProvider, zenvotoCountFlowProvider, coroutineScopeProvider, zenvotoConfigProvider, stringFlowProvider));
			// The LoginApi client. Its factory takes exactly the same five inputs as
			// networkEnvProvider at the end of this method; the two differ only by factory.
			networkServiceProvider = LazySingletonProvider.lazy(TranslationClientFactory.create(networkModule, interceptorProvider, urlConfigProvider, dpSettingsProvider, apiHostProvider));
			dpNameProvider = app.di2.StringConstantFactory.create(dPModule);
			// A PlatformResolver from the StringConstantFactory name and preferences. nameConfig()
			// builds the same class per call from StringConstantFactory.provide.
			nameConfigProvider = PlatformInfoProvider.create(dpNameProvider, dpSettingsProvider);
			contentResolverProvider = ContentResolverFactory.create(exApplicationModule, applicationProvider);
			resolverIdProvider = ResolverStringFactory.create(exApplicationModule, contentResolverProvider);
			// The DeviceInfoProvider needs resolverIdProvider, which in turn needs
			// contentResolverProvider, so those lines must stay above this one. The login, SSO,
			// account and migration repositories take this provider.
			headersProvider = DeviceInfoFactory.create(dpSettingsProvider, dpBaseProvider, dpContextProvider, nameConfigProvider, flavorProvider, resolverIdProvider);
			// Gson from jsonModule through GsonInstanceFactory. Nearly every repository that
			// parses responses takes it.
			gsonProvider = LazySingletonProvider.lazy(GsonInstanceFactory.create(jsonModule));
			jsonAdapterProvider = MergeConfigFactory.create(jsonModule);
			// The TvApiHolder. initialize3 opens by building the JsonFetcher from it.
			networkEnvProvider = LazySingletonProvider.lazy(TranslationApiFactory.create(networkModule, interceptorProvider, urlConfigProvider, dpSettingsProvider, apiHostProvider));
		}

		/**
		 * The setter names do not follow the injected types. setDownloadToGoRepository takes the
		 * DownloadController, setNotificationResourcesProvider the DownloadCallbacks,
		 * setDownloadProgressEvent the MapFlowDelegate, setPauseDownloadUseCase the
		 * DownloadServiceController and setDownloadFullStorageEvent the BooleanFlowDelegate. Match
		 * by type when moving one.
		 */
		@CanIgnoreReturnValue
		private NorvatorDownloadService injectNorvatorDownloadService(NorvatorDownloadService service) {
			service.setDownloadToGoRepository(downloadServiceHelperProvider.get());
			service.setNotificationResourcesProvider(downloadsRepositoryProvider.get());
			service.setDownloadProgressEvent(downloadsQualityProvider.get());
			service.setScope(app.di.ScopeFactory.provideScope(coroutinesModule));
			service.setPauseDownloadUseCase(downloadsPreferencesProvider.get());
			service.setDownloadFullStorageEvent(downloadsLicenseProvider.get());
			return service;
		}

		/**
		 * Third step: builds translation loading, rebranding, provision settings and cache,
		 * settings, Amplitude, the ServiceLocator, entitlements and bouquets, the asset data
		 * loader, the deep-link client and finally the ConsentManager. sessionInfoProvider comes
		 * last because it needs dpControllerProvider, and initialize4 needs it right away.
		 */
		private void initialize3(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// JsonFetcher built from the TvApiHolder that closes initialize2.
			networkHandlerProvider = LazySingletonProvider.lazy(TranslationRepositoryFactory.create(networkModule, networkEnvProvider));
			// TranslationsLoader joins the translations store from initialize, the JsonFetcher
			// from just above and preferences. The LandingViewModel factory and
			// translationsLoader() also use it.
			translationsLoaderProvider = LazySingletonProvider.lazy(() -> new app.translations.TranslationsLoader(translationStoreProvider.get(), networkHandlerProvider.get(), dpSettingsProvider.get()));
			rebrandingStateProvider = LazySingletonProvider.lazy(RebrandingProcessFactory.create(exApplicationModule));
			rebrandingProvider = LazySingletonProvider.lazy(() -> new app.norvator.tv.norvator.migration_process.rebranding.RebrandingMigrator(dpSettingsProvider.get(), rebrandingStateProvider.get(), applicationProvider.get()));
			// ProvisionSettingsRepository's factory takes eight inputs, including the
			// RebrandingMigrator and locale flow. ProfileNotifier and LoginUseCase in later steps
			// depend on it.
			tvApiProvider = LazySingletonProvider.lazy(LocalizationManagerProvider.create(dpSettingsProvider, gsonProvider, jsonAdapterProvider, translationsLoaderProvider, translationsProvider, flavorProvider, rebrandingProvider, localeFlowProvider));
			defaultClientProvider = UserAgentClientFactory.create(networkModule, urlConfigProvider, interceptorProvider);
			loginApiProvider = LazySingletonProvider.lazy(FlavorRepositoryFactory.create(flavorProvider, dpSettingsProvider, headersProvider, defaultClientProvider, gsonProvider));
			// ProvisionCache takes the LoginApi client, platform resolver, headers, FeatureConfig,
			// provision settings, flavor repository, Gson and feature level. sessionManager()
			// exposes it.
			sessionManagerProvider = LazySingletonProvider.lazy(ProvisionCacheFactory.create(networkServiceProvider, nameConfigProvider, headersProvider, flavorProvider, tvApiProvider, loginApiProvider, gsonProvider, dpValueProvider));
			dpParserProvider = LazySingletonProvider.lazy(SettingsRepositoryFactory.create(dPModule, dpSettingsProvider, dpManagerProvider, gsonProvider));
			amplitudeClientProvider = LazySingletonProvider.lazy(ProvideClientFactory.create(amplitudeModule));
			amplitudeApiProvider = LazySingletonProvider.lazy(ProvideAmplitudeApiFactory.create(amplitudeModule, amplitudeClientProvider, dpSettingsProvider));
			tvApiConfigProvider = LazySingletonProvider.lazy(RetryPolicyFactory.create(exApplicationModule));
			amplitudeConfigProvider = LazySingletonProvider.lazy(SessionTrackerFactory.create(dPModule, dpSettingsProvider, tvApiConfigProvider, dpValueProvider, headersProvider));
			amplitudeMapperProvider = LazySingletonProvider.lazy(ProvideErrorResponseLoggerFactory.create(amplitudeModule, gsonProvider));
			amplitudeTrackerProvider = LazySingletonProvider.lazy(ProvideAmplitudeAnalyticsFactory.create(amplitudeModule, userDataProvider, amplitudeApiProvider, amplitudeConfigProvider, amplitudeMapperProvider));
			// dpControllerProvider takes zenvotoProvider, sessionManagerProvider, dpParserProvider
			// and amplitudeTrackerProvider. It in turn feeds msqManagerProvider and
			// sessionInfoProvider further down this method.
			dpControllerProvider = LazySingletonProvider.lazy(() -> dPModule.provideServiceLocator(applicationProvider.get(), flavorProvider.get(), dpSettingsProvider.get(), interceptorProvider.get(), dpContextProvider.get(), zenvotoProvider.get(), sessionManagerProvider.get(), dpParserProvider.get(), amplitudeTrackerProvider.get()));
			// The IntentEmitter from dPModule. The Firebase service and NotificationReceiver get
			// it as their broadcast intent map.
			appFlagsProvider = LazySingletonProvider.lazy(IntentEmitterFactory.create(dPModule));
			msqManagerProvider = LazySingletonProvider.lazy(DataStoreFactory.create(msqControllersModule, dpRepositoryProvider, coroutineScopeProvider, dpSettingsProvider, localStateProvider, dpControllerProvider, appFlagsProvider));
			// Not wrapped lazily. BouquetRepositoryFactory on the next statement takes it, so it
			// must stay above.
			coroutineDispatcherProvider = SchedulerFactory.create(coroutinesModule);
			msqSessionProvider = LazySingletonProvider.lazy(BouquetRepositoryFactory.create(msqControllersModule, dpRepositoryProvider, msqManagerProvider, dpSettingsProvider, coroutineDispatcherProvider, localStateProvider));
			playerSettingsProvider = LazySingletonProvider.lazy(() -> new app.cache.AssetDataLoader(dpRepositoryProvider.get(), dpStringProvider.get(), msqControllerProvider.get(), statusProvider.get(), msqSessionProvider.get()));
			// Wraps the interceptor from RedirectInterceptorFactory.create(). The chain client
			// and, in initialize5, the client builder both take this provider.
			deepLinkInterceptorProvider = DeepLinkInterceptorFactory.create(deepLinkModule, RedirectInterceptorFactory.create());
			deepLinkClientProvider = LazySingletonProvider.lazy(ChainClientFactory.create(networkModule, interceptorProvider, deepLinkInterceptorProvider));
			notificationClientProvider = () -> new app.remote.RemoteUrlResolver(deepLinkClientProvider.get(), gsonProvider.get());
			// Not wrapped lazily. The ConsentManager comes from the module and the ServiceLocator.
			// provideCacheBackend() calls the module's provideConsentManager with the same input
			// directly.
			sessionInfoProvider = ConsentManagerFactory.create(dPModule, dpControllerProvider);
		}

		/**
		 * Sets the ten members every activity injector shares, plus the ServiceLocator.
		 */
		@CanIgnoreReturnValue
		private SplashActivity injectSplashActivity(SplashActivity activity) {
			activity.setDeepLinkManager(deepLinkHandlerProvider.get());
			activity.setTranslator(translationsProvider.get());
			activity.setZenvotoEventFlow(deepLinkFlowProvider.get());
			activity.setCacheCleaner(localStateProvider.get());
			activity.setLogOutEvent(tvApiUseCaseProvider.get());
			// mainDelegate() builds a new EntitlementChecker for each activity, and provideCacheBackend() two lines
			// down is computed per call.
			activity.setCanPlayAsset(mainDelegate());
			activity.setZenvotoHelper(zenvotoProvider.get());
			activity.setSharedPrefs(dpSettingsProvider.get());
			activity.setProvisionRepository(provideCacheBackend());
			activity.setPermissionManager(dpFormatterProvider.get());
			// Only SplashActivity receives the ServiceLocator; the other activity injectors stop
			// at the permission manager or add FeatureConfig.
			SplashActivityInjector.injectDp(activity, dpControllerProvider.get());
			return activity;
		}

		/**
		 * Fourth step: builds the client authorization and SSO interceptor, the authenticated
		 * client, backoff and refresh flows, ProfileNotifier, AuthSession, token login, deep-link
		 * resolution, members and the cast context, router and flags. The SSO interceptor line
		 * needs sessionInfoProvider from the end of initialize3.
		 */
		private void initialize4(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			keyBytesProvider = ClientSecretFactory.create(securityModule);
			securityStringProvider = ClientKeyFactory.create(securityModule);
			charsetProvider = LazySingletonProvider.lazy(CharsetFactory.create(securityModule));
			// ClientSecretAuthorization from the key bytes, key string and charset assigned just
			// above. The SSO interceptor on the next statement takes it.
			securityHelperProvider = ClientAuthorizationFactory.create(keyBytesProvider, securityStringProvider, charsetProvider);
			secureStorageProvider = SsoAuthInterceptorFactory.create(dpSettingsProvider, sessionInfoProvider, securityHelperProvider);
			// The authenticated client is built here, so any provider that passes
			// apiClientProvider to a factory must run in this step or later.
			apiClientProvider = LazySingletonProvider.lazy(AuthenticatedClientFactory.create(networkModule, interceptorProvider, secureStorageProvider, urlConfigProvider));
			// Not wrapped lazily; the Zenvoto service comes from the Zenvoto manager on each
			// get(). zenvotoClient() calls ZenvotoHelperFactory directly on the same manager.
			zenvotoClientProvider = ZenvotoHelperFactory.create(zenvotoModule, zenvotoProvider);
			appHelperProvider = LazySingletonProvider.lazy(BackoffEventFactory.create(exApplicationModule));
			refreshEventsProvider = LazySingletonProvider.lazy(RefreshEventsFactory.create(utilsModule));
			refreshFlowProvider = LazySingletonProvider.lazy(RefreshFlowFactory.create(utilsModule, refreshEventsProvider));
			// ProfileNotifier takes eleven inputs, among them refreshFlowProvider, built just
			// above from refreshEventsProvider.
			msqStateProvider = LazySingletonProvider.lazy(app.channel.bouquet.ProfileNotifierFactory.create(msqControllersModule, dpRepositoryProvider, tvApiProvider, sessionInfoProvider, coroutineScopeProvider, amplitudeTrackerProvider, refreshFlowProvider, coroutineDispatcherProvider, dpNumberProvider, dpSettingsProvider, msqManagerProvider));
			tvApiStateProvider = LazySingletonProvider.lazy(SessionStateProvider.create(sessionManagerProvider, msqStateProvider));
			// AuthSession takes eighteen providers, including tvApiStateProvider from the line
			// just above and the ServiceLocator. authSession() exposes it, and much of the login
			// and logout wiring reads it.
			tvApiRepositoryProvider = LazySingletonProvider.lazy(ComponentSessionFactory.create(dPModule, nameConfigProvider, zenvotoClientProvider, headersProvider, localStateProvider, dpSettingsProvider, appHelperProvider, sessionManagerProvider, networkServiceProvider, stringFlowProvider, dpStateProvider, sharedStateProvider, flavorProvider, appFlagsProvider, dpValueProvider, dpControllerProvider, tvApiStateProvider, amplitudeTrackerProvider, msqManagerProvider));
			loginRepositoryProvider = LazySingletonProvider.lazy(LoginByTokenUseCaseFactory.create(dpSettingsProvider, headersProvider, sessionInfoProvider, apiClientProvider, tvApiRepositoryProvider, gsonProvider));
			// The DeepLinkResolver lambda reads RemoteUrlResolver, preferences, ConsentManager,
			// token login and Amplitude when it runs. The activity injectors set it as the
			// deep-link manager.
			deepLinkHandlerProvider = LazySingletonProvider.lazy(() -> new DeepLinkResolver(notificationClientProvider.get(), dpSettingsProvider.get(), sessionInfoProvider.get(), loginRepositoryProvider.get(), amplitudeTrackerProvider.get()));
			tvApiUseCaseProvider = LazySingletonProvider.lazy(app.di2.SessionHandlerFactory.create(dPModule, tvApiRepositoryProvider));
			dpWrapperProvider = MemberRepositoryImplFactory.create(dpManagerProvider, dpSettingsProvider, localStateProvider);
			dpServiceProvider = LazySingletonProvider.lazy(app.di2.MemberRepositoryFactory.create(dPModule, dpWrapperProvider));
			// Cast flags: castEnabled and castFlag come from FeatureConfig, castAvailable from the
			// Application. CastViewRepositoryFactory takes all three in initialize5.
			castEnabledProvider = DefaultFlagFactory.create(castControllerModule, flavorProvider);
			castContextProvider = LazySingletonProvider.lazy(CastContextFactory.create(castControllerModule, applicationProvider, castEnabledProvider));
			mediaRouterProvider = MediaRouterFactory.create(castControllerModule, applicationProvider);
			mediaRouteSelectorProvider = MediaRouteSelectorFactory.create(castControllerModule, dpSettingsProvider);
			platformServiceProvider = LazySingletonProvider.lazy(AccessibilityHelperFactory.create(applicationProvider));
			// A second FeatureConfig-based cast Boolean, from FlavorOverrideFlagFactory, distinct
			// from castEnabledProvider.
			castFlagProvider = FlavorOverrideFlagFactory.create(castControllerModule, flavorProvider);
			castAvailableProvider = ApplicationFlagFactory.create(castControllerModule, applicationProvider);
		}

		/**
		 * AuthFormFragment receives a view-model factory from accountUseCase() and FeatureConfig.
		 * ProfileFragment and UpdateFieldFragment get their factories the same way.
		 */
		@CanIgnoreReturnValue
		private app.login2.AuthFormFragment injectAccountScreen(app.login2.AuthFormFragment instance) {
			// accountUseCase() builds a fresh app.login2.LoginViewModelFactory, with its own asset loader, repository,
			// client and resolver, for every screen, form and dialog it is injected into.
			instance.setViewModelFactory(accountUseCase());
			instance.setFlavorConstants(flavorProvider.get());
			return instance;
		}

		/**
		 * Fifth step: builds the cast repository, stats reporting, password and on-net login
		 * helpers, labels and EPG, RaldaLioWatcher, pins, bookmarks, the language manager and the
		 * cast player, session and controllers. The cast chain runs in order: options, helper,
		 * language manager, session, mirror player, controller.
		 */
		private void initialize5(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// CastViewRepository takes the cast context, router and selector from initialize4 plus
			// the three cast flags. castStateLiveDataProvider and both cast controllers derive
			// from it.
			castManagerProvider = LazySingletonProvider.lazy(CastViewRepositoryFactory.create(coroutineScopeProvider, dpSettingsProvider, castContextProvider, mediaRouterProvider, mediaRouteSelectorProvider, platformServiceProvider, castFlagProvider, castEnabledProvider, castAvailableProvider));
			dpSourceProvider = LazySingletonProvider.lazy(StatsEventSenderFactory.create(dPModule, dpManagerProvider));
			statisticsScopeProvider = LazySingletonProvider.lazy(CoroutineScopeFactory.create(statisticsModule));
			// PlayerStatsReporter from the StatsEventSender and the stats scope, both assigned
			// just above.
			statisticsProvider = LazySingletonProvider.lazy(StatsRepositoryProvider.create(statisticsModule, dpSourceProvider, statisticsScopeProvider));
			accountServiceProvider = LazySingletonProvider.lazy(() -> new auth.forgotpassword.ForgotPasswordRepository(headersProvider.get(), sessionInfoProvider.get(), apiClientProvider.get(), gsonProvider.get()));
			clientBuilderProvider = LazySingletonProvider.lazy(ClientBuilderFactory.create(networkModule, interceptorProvider, deepLinkInterceptorProvider));
			loginHelperProvider = LazySingletonProvider.lazy(GetOnnetAuthorizationTokenUseCaseFactory.create(dpSettingsProvider, headersProvider, sessionInfoProvider, apiClientProvider, clientBuilderProvider, gsonProvider));
			translationsReaderProvider = TranslationsAccessorFactory.create(translationsModule, translationStoreProvider);
			contentManagerProvider = LazySingletonProvider.lazy(SettingsViewModelFactory.create(translationsProvider, dpSettingsProvider, translationsReaderProvider, msqManagerProvider, coroutineScopeProvider));
			contentFormatterProvider = LazySingletonProvider.lazy(() -> new app.di.factories.TimeLabelProvider(translationsProvider.get(), localeProvider.get()));
			// AssetLabelDecorator from the bouquet repository, AssetLabelsProvider and
			// TimeLabelProvider, the last two assigned just above.
			contentRepositoryProvider = LazySingletonProvider.lazy(ChannelListFactory.create(msqSessionProvider, contentManagerProvider, contentFormatterProvider));
			// EpgScheduleLoader takes the decorator from the previous statement.
			// provideEpgScheduleLoader() returns it.
			msqRepositoryProvider = LazySingletonProvider.lazy(EpgScheduleLoaderFactory.create(msqControllersModule, dpRepositoryProvider, msqSessionProvider, contentRepositoryProvider, coroutineScopeProvider, translationsReaderProvider));
			exAppConfigProvider = ModuleNavigationFactory.create(exApplicationModule);
			castStateLiveDataProvider = RouteLiveDataFactory.create(castControllerModule, castManagerProvider);
			// RaldaLioWatcher takes the EPG loader, scope, module navigation flow, the
			// MutableBooleanFlowDelegate and the cast state LiveData.
			playbackControllerProvider = LazySingletonProvider.lazy(() -> new app.raldalio.RaldaLioWatcher(msqRepositoryProvider.get(), coroutineScopeProvider.get(), exAppConfigProvider.get(), tvApiConfigProvider.get(), castStateLiveDataProvider.get()));
			dpFactoryProvider = PinRepositoryFactory.create(dPModule, dpSettingsProvider, dpManagerProvider);
			deletableEventsProvider = LazySingletonProvider.lazy(DeletableTypeFactory.create(exApplicationModule));
			contentActionsProvider = LazySingletonProvider.lazy(() -> new app.bookmark.BookmarkManager(dpSettingsProvider.get(), dpRepositoryProvider.get(), translationsProvider.get(), deletableEventsProvider.get(), coroutineScopeProvider.get(), statisticsProvider.get(), localStateProvider.get()));
			castOptionsProvider = LazySingletonProvider.lazy(CastPlayerFactory.create(castControllerModule, applicationProvider, translationsProvider, flavorProvider));
			castHelperProvider = LazySingletonProvider.lazy(StopMarkerFlowDelegateFactory.create(castControllerModule));
			playbackParamsProvider = LazySingletonProvider.lazy(LocaleSettingsFactory.create(dpSettingsProvider, dpParserProvider, coroutineScopeProvider, localeFlowProvider));
			// The ChromecastCastView takes ten inputs. CastPlayer, the StopMarkerFlowDelegate and
			// the LocaleSettingsFactory provider are assigned just above it.
			castSessionProvider = LazySingletonProvider.lazy(CastPresenterFactory.create(castOptionsProvider, dpRepositoryProvider, castManagerProvider, castContextProvider, gsonProvider, coroutineScopeProvider, castHelperProvider, dpSettingsProvider, playbackParamsProvider, platformServiceProvider));
			castPlayerProvider = LazySingletonProvider.lazy(MirrorPlayerProviderFactory.create(castOptionsProvider, applicationProvider, castContextProvider, flavorProvider, castSessionProvider));
			// CastViewController takes the EPG loader, RaldaLioWatcher, cast repository, pins,
			// bookmarks, settings, FeatureConfig, mirror player and translations reader.
			// injectCastView sets it as the cast controller.
			castControllerProvider = LazySingletonProvider.lazy(CastViewControllerFactory.create(msqRepositoryProvider, playbackControllerProvider, coroutineScopeProvider, castManagerProvider, dpFactoryProvider, contentActionsProvider, dpParserProvider, flavorProvider, castPlayerProvider, translationsReaderProvider));
			castDeviceProvider = LazySingletonProvider.lazy(app.cast2.CastControllerFactory.create(castManagerProvider, mediaRouterProvider));
		}

		/**
		 * The suggestions view gets the translator, the preferred locale and the AssetDataLoader,
		 * all through SuggestionsViewMembersInjector.
		 */
		@CanIgnoreReturnValue
		private SuggestionsView injectSuggestionsView(SuggestionsView view) {
			SuggestionsViewMembersInjector.injectTranslator(view, translationsProvider.get());
			SuggestionsViewMembersInjector.injectPreferredLocale(view, localeProvider.get());
			SuggestionsViewMembersInjector.injectAssetDataCollector(view, playerSettingsProvider.get());
			return view;
		}

		/**
		 * Sixth step: builds the download stack, namely the database provider, cache, data
		 * sources, DownloadManager, notifications, connectivity and network monitoring, callbacks
		 * and stores. It ends with the DownloadController that the download service and queues
		 * use.
		 */
		private void initialize6(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			databaseProvider = LazySingletonProvider.lazy(ExoDatabaseProviderProvider.create(downloadToGoModule, applicationProvider));
			// SimpleCache takes databaseProvider from just above; DownloadManager and the cache
			// data source factory in initialize7 take both of them.
			simpleCacheProvider = LazySingletonProvider.lazy(SimpleCacheProvider.create(downloadToGoModule, applicationProvider, databaseProvider));
			appNameProvider = LazySingletonProvider.lazy(AppNameFactory.create(translationsModule, applicationProvider));
			userAgentProvider = AppNameProvider.create(downloadToGoModule, applicationProvider, appNameProvider);
			httpDataSourceFactoryProvider = LazySingletonProvider.lazy(HttpDataSourceFactoryProvider.create(downloadToGoModule, userAgentProvider));
			// The media3 DownloadManager joins the Application, database, cache and HTTP data
			// source factory.
			downloadManagerProvider = LazySingletonProvider.lazy(DownloadManagerProvider.create(downloadToGoModule, applicationProvider, databaseProvider, simpleCacheProvider, httpDataSourceFactoryProvider));
			downloadNotificationHelperProvider = LazySingletonProvider.lazy(DownloadNotificationHelperProvider.create(downloadToGoModule, applicationProvider));
			renderersFactoryProvider = LazySingletonProvider.lazy(RenderersFactoryProvider.create(simplePlayerModule, applicationProvider));
			downloadsConfigProvider = LazySingletonProvider.lazy(DownloadNotifierProvider.create(downloadToGoModule));
			downloadsTrackerProvider = LazySingletonProvider.lazy(HttpDownloadSourceFactory.create(httpDataSourceFactoryProvider, downloadsConfigProvider));
			downloadsDatabaseProvider = LazySingletonProvider.lazy(DownloadsDatabaseProvider.create(databaseModule, applicationProvider));
			downloadsUserProvider = LazySingletonProvider.lazy(app.userdata.UserDataFactory.create(userDataProvider));
			connectivityManagerProvider = LazySingletonProvider.lazy(ConnectivityManagerFactory.create(simplePlayerModule, applicationProvider));
			downloadsStorageProvider = LazySingletonProvider.lazy(ApplicationServiceFactory.create(applicationProvider));
			downloadsPreferencesProvider = LazySingletonProvider.lazy(AppContextFactory.create(applicationProvider));
			networkStateProvider = LazySingletonProvider.lazy(ConnectionListenerFactory.create(exApplicationModule, dpSettingsProvider, downloadsStorageProvider, downloadsPreferencesProvider, connectivityManagerProvider, coroutineScopeProvider));
			// NetworkConnectivityMonitor from the Application, ConnectivityManager and
			// ConnectionListener. The ConnectionListener is built just above from preferences, the
			// stop and service controllers, ConnectivityManager and the scope.
			networkMonitorProvider = LazySingletonProvider.lazy(NetworkMonitorProvider.create(applicationProvider, connectivityManagerProvider, networkStateProvider));
			dpPackageProvider = DeviceIdFactory.create(dPModule, applicationProvider);
			notificationChannelProvider = () -> new app.remote.DeepLinkBuilder(dpPackageProvider.get());
			// DownloadCallbacks takes the translator, network monitor, the DeepLinkBuilder lambda
			// and preferences. Both download stores take it on the following statements.
			downloadsRepositoryProvider = LazySingletonProvider.lazy(DownloadCallbacksFactory.create(exApplicationModule, translationsProvider, networkMonitorProvider, notificationChannelProvider, dpSettingsProvider));
			downloadsDaoProvider = LazySingletonProvider.lazy(OfflineStoreProvider.create(databaseModule, downloadsDatabaseProvider, downloadsUserProvider, downloadsRepositoryProvider));
			downloadsSettingsProvider = LazySingletonProvider.lazy(DownloadPolicyProvider.create(downloadToGoModule));
			downloadsCleanerProvider = LazySingletonProvider.lazy(UserDownloadStoreProvider.create(databaseModule, downloadsDatabaseProvider, userDataProvider, downloadsRepositoryProvider));
			// DownloadController takes twelve download providers assigned above in this step. The
			// queue, license manager, download service and NorvatorDownloadService injection read
			// it.
			downloadServiceHelperProvider = LazySingletonProvider.lazy(DownloadServiceDependenciesFactory.create(applicationProvider, downloadManagerProvider, downloadNotificationHelperProvider, renderersFactoryProvider, httpDataSourceFactoryProvider, downloadsTrackerProvider, coroutineScopeProvider, downloadsDaoProvider, downloadsSettingsProvider, downloadsCleanerProvider, downloadsRepositoryProvider, downloadsConfigProvider));
			downloadsQualityProvider = LazySingletonProvider.lazy(DownloadSettingsProvider.create(downloadToGoModule));
		}

		/**
		 * BaseScreenFragment gets translator, FeatureConfig and preferences, the three most common
		 * members across these injectors.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.BaseScreenFragment injectTvApiFragment(app.norvator.tv.norvator.tvapi.BaseScreenFragment fragment) {
			fragment.setTranslator(translationsProvider.get());
			fragment.setFlavorConstants(flavorProvider.get());
			fragment.setSharedPrefs(dpSettingsProvider.get());
			return fragment;
		}

		/**
		 * Seventh step: builds the cache data source, audio attributes, SmartLib, media
		 * parameters, bandwidth meter, track selection, player stats, shorts playback, heartbeat,
		 * CDN callbacks, the carousel player, app lifecycle, LoginFlow, the language refresh
		 * observer and the members config. The track chain runs in order: flag, selector, stats,
		 * TrackManager, track controller.
		 */
		private void initialize7(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			downloadsLicenseProvider = LazySingletonProvider.lazy(DownloadIdStoreProvider.create(downloadToGoModule));
			cacheDataSourceFactoryProvider = LazySingletonProvider.lazy(CacheDataSourceFactoryProvider.create(downloadToGoModule, simpleCacheProvider, httpDataSourceFactoryProvider));
			audioAttributesProvider = LazySingletonProvider.lazy(AudioAttributesFactory.create(simplePlayerModule));
			playerAnalyticsProvider = LazySingletonProvider.lazy(() -> new StatsAdapter());
			mediaInfoProvider = LazySingletonProvider.lazy(() -> new app.session2.SmartLibManager(applicationProvider.get(), dpSettingsProvider.get(), userDataProvider.get(), dpContextProvider.get(), coroutineScopeProvider.get(), flavorProvider.get()));
			// MediaParametersFactory takes the ConnectivityManager and the SmartLibManager from
			// the statement just above.
			mediaParametersFactoryProvider = LazySingletonProvider.lazy(MediaParametersFactoryProvider.create(simplePlayerModule, connectivityManagerProvider, mediaInfoProvider));
			playerConfigProvider = app.player.di.BandwidthMeterFactory.create(simplePlayerModule);
			playerFlagProvider = LazySingletonProvider.lazy(FlagProvider.create(simplePlayerModule, flavorProvider));
			subtitlesConfigProvider = LazySingletonProvider.lazy(TrackSelectorFactory.create(dPModule, localeProvider, dpSettingsProvider));
			playerStatisticsProvider = LazySingletonProvider.lazy(PlayerStatsControllerProvider.create(statisticsModule, statisticsProvider, dpSettingsProvider, statisticsScopeProvider, msqSessionProvider, playerAnalyticsProvider));
			// Neither this TrackManager provider nor playerListenerProvider is wrapped lazily.
			// provideTrackManager() and playerListener() build the same pieces directly from the
			// module.
			simplePlayerProvider = TrackSelectionProvider.create(simplePlayerModule, applicationProvider, playerFlagProvider, subtitlesConfigProvider, playerStatisticsProvider);
			// The track controller wraps simplePlayerProvider. The shorts manager, carousel and
			// trailer player take this provider.
			playerListenerProvider = app.player.di.TrackControllerProvider.create(simplePlayerModule, simplePlayerProvider);
			shortsPlayerProvider = LazySingletonProvider.lazy(() -> new tv.norvator.shorts.ShortsPlaybackManager(dpRepositoryProvider.get(), mediaParametersFactoryProvider.get(), applicationProvider.get(), playerConfigProvider.get(), playerListenerProvider.get()));
			loadControlProvider = LoadControlFactory.create(simplePlayerModule);
			v1ClientProvider = LazySingletonProvider.lazy(LoggingClientFactory.create(networkModule, interceptorProvider));
			v1ApiProvider = () -> new app.heartbeat.HeartbeatClient(v1ClientProvider.get());
			v1RepositoryProvider = LazySingletonProvider.lazy(() -> new app.heartbeat.HeartbeatController(coroutineScopeProvider.get(), v1ApiProvider.get(), dpSettingsProvider.get()));
			plainClientProvider = BaseClientFactory.create(networkModule);
			remoteServiceProvider = LazySingletonProvider.lazy(() -> new cdn.CdnCallbackManager(plainClientProvider.get(), coroutineScopeProvider.get()));
			// SmartLibSession from the SmartLibManager, the HeartbeatController and the
			// CdnCallbackManager, all assigned just above.
			playbackRepositoryProvider = LazySingletonProvider.lazy(SmartLibFactory.create(mediaInfoProvider, v1RepositoryProvider, remoteServiceProvider));
			// CarouselPlayer takes the Application, bandwidth meter, track controller, LoadControl
			// and SmartLibSession. injectPlayerFragment and NavBarViewModel use it.
			playerFactoryProvider = LazySingletonProvider.lazy(() -> new CarouselPlayer(applicationProvider.get(), playerConfigProvider.get(), playerListenerProvider.get(), loadControlProvider.get(), playbackRepositoryProvider.get()));
			playerPreferencesProvider = LazySingletonProvider.lazy(() -> new app.cache.AppLifecycleObserver(applicationProvider.get(), flavorProvider.get(), dpSettingsProvider.get(), coroutineScopeProvider.get(), tvApiConfigProvider.get()));
			// LoginFlow reads AuthSession, ProfileNotifier, entitlements, the cache invalidator,
			// the Zenvoto service and the refresh events flow when it is built.
			assetActionsProvider = LazySingletonProvider.lazy(() -> new app.session.LoginFlow(tvApiRepositoryProvider.get(), msqStateProvider.get(), msqManagerProvider.get(), localStateProvider.get(), zenvotoClientProvider.get(), refreshEventsProvider.get()));
			assetServiceProvider = LazySingletonProvider.lazy(app.di.settings.SettingsManagerFactory.create(dpParserProvider, playbackParamsProvider, assetActionsProvider, tvApiRepositoryProvider, coroutineScopeProvider, refreshEventsProvider, coroutineDispatcherProvider));
			membersConfigProvider = PrefsFactory.create(dpSettingsProvider);
		}

		/**
		 * SettingsFragment gets the permission manager through PermissionManagerInjector in
		 * addition to the usual three members.
		 */
		@CanIgnoreReturnValue
		private app.settings.SettingsFragment injectPageFragment(app.settings.SettingsFragment fragment) {
			fragment.setTranslator(translationsProvider.get());
			fragment.setFlavorConstants(flavorProvider.get());
			fragment.setSharedPrefs(dpSettingsProvider.get());
			PermissionManagerInjector.injectPermissionManager(fragment, dpFormatterProvider.get());
			return fragment;
		}

		/**
		 * Eighth step: builds member selection, purchase events, the toolbar icon lambda, download
		 * queue and sync, the presenter, NavBarViewModel, ads, parental checks, discovery,
		 * devices, logout, account and package repositories and the library, search and live-TV
		 * view models.
		 */
		private void initialize8(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			membersRepositoryProvider = LazySingletonProvider.lazy(UseCaseFactory.create(coroutineScopeProvider, membersConfigProvider, dpServiceProvider, dpSettingsProvider, assetActionsProvider, refreshFlowProvider));
			membersProvider = LazySingletonProvider.lazy(UseCaseModuleFactory.create(membersModule, membersRepositoryProvider));
			screenEventsProvider = LazySingletonProvider.lazy(OptionSubjectFactory.create(exApplicationModule));
			// A bare lambda, so each get() builds a new MemberIconController from ten providers.
			// NavBarViewModel's factory takes this provider.
			toolbarStateProvider = () -> new MemberIconController(coroutineScopeProvider.get(), dpServiceProvider.get(), dpSettingsProvider.get(), membersConfigProvider.get(), castStateLiveDataProvider.get(), translationsProvider.get(), flavorProvider.get(), zenvotoProvider.get(), zenvotoCountFlowProvider.get(), applicationProvider.get());
			downloadsControllerProvider = LazySingletonProvider.lazy(DownloadQueueFactory.create(downloadServiceHelperProvider));
			deviceManagerProvider = LazySingletonProvider.lazy(() -> new downloads.DownloadReportSyncer(networkMonitorProvider.get(), dpSettingsProvider.get(), dpRepositoryProvider.get(), coroutineScopeProvider.get(), flavorProvider.get()));
			playerNavigatorProvider = LazySingletonProvider.lazy(app.vellaro.PresenterFactory.create(translationsProvider, dpFormatterProvider, statisticsProvider, appFlagsProvider, dpRepositoryProvider, flavorProvider, playerSettingsProvider));
			// NavBarViewModel's factory takes 23 providers, several of them assigned just above
			// (members, purchase events, toolbar icon, download queue, DownloadReportSyncer and
			// presenter).
			tvApiViewModelProvider = ScreenViewModelProvider.create(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, membersConfigProvider, castManagerProvider, dpRepositoryProvider, screenEventsProvider, msqSessionProvider, msqStateProvider, sessionInfoProvider, playbackRepositoryProvider, toolbarStateProvider, zenvotoProvider, zenvotoCountFlowProvider, networkStateProvider, downloadsControllerProvider, dpValueProvider, deviceManagerProvider, msqControllerProvider, statisticsProvider, playerNavigatorProvider, playerFactoryProvider);
			imageServiceProvider = LazySingletonProvider.lazy(() -> new ad.AdsRepository(deepLinkClientProvider.get(), dpSettingsProvider.get(), dpContextProvider.get(), gsonProvider.get()));
			flavorFlagProvider = FlavorFlagProvider.create(flavorConstantsModule, flavorProvider);
			layoutHelperProvider = () -> new app.vallenor.ParentalControlChecker(dpParserProvider.get(), flavorFlagProvider.get(), dpFactoryProvider.get());
			// Eighteen collaborators read on each get(). They include both Unit and DeletableType
			// event flows, AdsRepository and the ParentalControlChecker lambda, all assigned above
			// it.
			discoveryViewModelProvider = () -> new app.discovery.DiscoveryViewModel(dpRepositoryProvider.get(), contentRepositoryProvider.get(), refreshFlowProvider.get(), contentManagerProvider.get(), coroutineDispatcherProvider.get(), unitEventsProvider.get(), deletableEventsProvider.get(), sessionInfoProvider.get(), dpSettingsProvider.get(), dpValueProvider.get(), imageServiceProvider.get(), msqStateProvider.get(), translationsProvider.get(), mediaParametersFactoryProvider.get(), networkMonitorProvider.get(), platformServiceProvider.get(), msqManagerProvider.get(), layoutHelperProvider.get());
			dpActionsProvider = LazySingletonProvider.lazy(DeviceRepositoryFactory.create(dPModule, dpManagerProvider, dpSettingsProvider, localStateProvider, dpFormatterProvider));
			castDeviceHelperProvider = LazySingletonProvider.lazy(app.di2.CastControllerFactory.create(dPModule, castDeviceProvider));
			// LogoutHandler via AppSessionFactory. provideSessionInvalidator() builds the same
			// class with its arguments in the same order, but calls provideCacheBackend() and
			// zenvotoClient() where this wiring passes the ConsentManager and Zenvoto providers.
			assetResolverProvider = AppSessionFactory.create(dpSettingsProvider, tvApiRepositoryProvider, sessionInfoProvider, dpActionsProvider, localStateProvider, sessionManagerProvider, apiClientProvider, gsonProvider, zenvotoClientProvider, amplitudeTrackerProvider, castDeviceHelperProvider);
			assetInfoProvider = RepositoryFactory.create(gsonProvider, sessionInfoProvider, dpSettingsProvider, translationsProvider, apiClientProvider);
			contentApiProvider = () -> new app.packages.PackagesRepository(apiClientProvider.get(), gsonProvider.get(), sessionInfoProvider.get());
			// Built with ProfileViewModelFactory.instance rather than create; it takes nineteen
			// providers, including the LogoutHandler, AccountTokenProvider and PackagesRepository
			// from just above.
			pageViewModelProvider = ProfileViewModelFactory.instance(dpServiceProvider, dpSettingsProvider, membersConfigProvider, playbackParamsProvider, assetActionsProvider, translationsReaderProvider, sessionInfoProvider, assetResolverProvider, assetInfoProvider, translationsProvider, contentApiProvider, contentManagerProvider, zenvotoProvider, msqManagerProvider, coroutineDispatcherProvider, zenvotoCountFlowProvider, dpRepositoryProvider, dpFormatterProvider, flavorProvider);
			routeViewModelProvider = () -> new app.library.SettingsViewModel(routeHandlerProvider.get(), dpControllerProvider.get(), dpStateProvider.get(), dpRepositoryProvider.get(), statusProvider.get());
			collectionViewModelProvider = app.norvator.tv.norvator.tvapi.library.collection.CollectionFactory.create(dpRepositoryProvider, refreshFlowProvider, deletableEventsProvider, localeProvider, contentRepositoryProvider, routeHandlerProvider);
			dpActionsViewModelProvider = DevicesListFactory.create(dpActionsProvider, dpSettingsProvider);
			contentViewModelProvider = () -> new app.search.SearchViewModel(dpRepositoryProvider.get(), contentManagerProvider.get(), contentRepositoryProvider.get(), routeHandlerProvider.get(), dpValueProvider.get());
			dpLabelProvider = app.di2.SharedPrefsStringFactory.create(dPModule, dpSettingsProvider);
			mediaStateProvider = LazySingletonProvider.lazy(() -> new favourites.FavouritesCache(dpRepositoryProvider.get(), dpSettingsProvider.get(), localStateProvider.get()));
			channelViewModelProvider = () -> new app.livetv.LiveTvViewModel(dpRepositoryProvider.get(), msqRepositoryProvider.get(), dpLabelProvider.get(), translationsProvider.get(), refreshFlowProvider.get(), dpSettingsProvider.get(), mediaStateProvider.get(), coroutineDispatcherProvider.get(), translationsReaderProvider.get(), flavorProvider.get());
		}

		/**
		 * TenSecSeekView receives only the translator.
		 */
		@CanIgnoreReturnValue
		private TenSecSeekView injectTenSecSeekView(TenSecSeekView view) {
			view.setTranslator(translationsProvider.get());
			return view;
		}

		/**
		 * Ninth step: builds members, notifications, rent control, reminders, row mapping, the
		 * trailer player, session validation and auth interception, the download API and
		 * repository and the download helpers, then the details, next-asset, library, consent and
		 * GDPR view models. The download chain runs in order: validator, AuthInterceptor, API,
		 * repository, controller.
		 */
		private void initialize9(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			membersViewModelProvider = app.members.ServiceFactory.create(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, dpServiceProvider, sessionInfoProvider, statisticsProvider);
			notificationManagerProvider = NotificationManagerFactory.create(exApplicationModule, applicationProvider);
			dpFlagProvider = BooleanConfigFactory.create(dPModule, flavorProvider);
			watchHelperProvider = LazySingletonProvider.lazy(RentControllerFactory.create(translationsProvider, dpFormatterProvider, dpRepositoryProvider, statisticsProvider, msqManagerProvider, flavorProvider, coroutineScopeProvider, statusProvider, dpFlagProvider, dpSettingsProvider, localeProvider));
			dpTitleProvider = app.di2.RelatedCollectionNameFactory.create(dPModule, dpSettingsProvider);
			msqUpdaterProvider = LazySingletonProvider.lazy(RemindersCacheFactory.create(msqControllersModule, dpRepositoryProvider, localStateProvider, dpSettingsProvider));
			contentLoaderProvider = ItemMapperFactory.create(dpRepositoryProvider, contentManagerProvider, contentRepositoryProvider, contentFormatterProvider, translationsProvider);
			analyticsCollectorProvider = AnalyticsCollectorFactory.create(simplePlayerModule);
			// Not wrapped lazily. It joins the bandwidth meter, renderers factory, track
			// controller, LoadControl, the analytics collector from just above and the audio
			// attributes.
			trailerPlayerProvider = app.player.di.ExoPlayerFactory2.create(trailerModule, applicationProvider, playerConfigProvider, renderersFactoryProvider, playerListenerProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider);
			// The inline lambda builds a new app.http.SuccessFlagInterceptor each time the factory
			// asks for one.
			networkApiProvider = LazySingletonProvider.lazy(SessionValidatorFactory.create(networkModule, () -> new app.http.SuccessFlagInterceptor(), urlConfigProvider, interceptorProvider, apiHostProvider));
			// The AuthInterceptor needs the session validator from the previous statement.
			// provideAuthInterceptor() returns it, and the download API takes it next.
			urlResolverProvider = LazySingletonProvider.lazy(AuthInterceptorFactory.create(dPModule, tvApiRepositoryProvider, networkApiProvider, appHelperProvider, dpSettingsProvider, apiHostProvider));
			downloadApiProvider = LazySingletonProvider.lazy(DownloadApiFactory.create(downloadNetworkModule, interceptorProvider, urlConfigProvider, urlResolverProvider, apiHostProvider));
			// This is app.download6.DownloadRepository, a different type from the
			// app.downloads.db.DownloadRepository held by downloadsDaoProvider.
			downloadLicenseServiceProvider = LazySingletonProvider.lazy(DownloadRepositoryProvider.create(downloadToGoModule, downloadApiProvider, mediaParametersFactoryProvider, downloadsRepositoryProvider));
			downloadsHandlerProvider = LazySingletonProvider.lazy(DownloadControllerFactory.create(downloadServiceHelperProvider, downloadLicenseServiceProvider, downloadsConfigProvider));
			downloadsCleanupProvider = LazySingletonProvider.lazy(() -> new app.download7.DownloadRemover(applicationProvider.get(), downloadsDaoProvider.get()));
			downloadsSyncProvider = LazySingletonProvider.lazy(() -> new DownloadLicenseManager(downloadServiceHelperProvider.get(), downloadsDaoProvider.get(), downloadLicenseServiceProvider.get(), coroutineScopeProvider.get()));
			lifecycleOwnerProvider = LifecycleOwnerFactory.create(exApplicationModule);
			detailsHelperProvider = LazySingletonProvider.lazy(() -> new app.di.injectors.ButtonModelBuilder(translationsProvider.get(), watchHelperProvider.get(), flavorProvider.get(), dpSettingsProvider.get(), applicationProvider.get(), localeProvider.get(), sessionInfoProvider.get()));
			utilsHelperProvider = LazySingletonProvider.lazy(AssetInfoBufferFactory.create(utilsModule));
			// The details view model factory takes 49 provider arguments, with
			// contentLoaderProvider filling two consecutive positions; keep the positions aligned
			// with the factory's parameters when editing.
			detailsViewModelProvider = DetailsPresenterProvider.create(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, notificationManagerProvider, watchHelperProvider, zenvotoProvider, dpRepositoryProvider, dpTitleProvider, dpStringProvider, castManagerProvider, contentActionsProvider, msqUpdaterProvider, msqControllerProvider, contentLoaderProvider, contentLoaderProvider, refreshFlowProvider, playerSettingsProvider, trailerPlayerProvider, connectivityManagerProvider, playerConfigProvider, layoutHelperProvider, contentRepositoryProvider, downloadsHandlerProvider, downloadsPreferencesProvider, downloadsCleanupProvider, downloadsStorageProvider, downloadsSyncProvider, downloadsControllerProvider, lifecycleOwnerProvider, mediaParametersFactoryProvider, downloadsSettingsProvider, downloadsQualityProvider, downloadsConfigProvider, flavorProvider, castHelperProvider, deletableEventsProvider, statisticsProvider, playerNavigatorProvider, appFlagsProvider, detailsHelperProvider, networkMonitorProvider, playbackRepositoryProvider, utilsHelperProvider, mediaStateProvider, sessionInfoProvider, msqManagerProvider, contentManagerProvider, platformServiceProvider);
			listingViewModelProvider = () -> new app.assets.NextAssetsViewModel(membersProvider.get(), translationsProvider.get(), dpFormatterProvider.get(), dpSettingsProvider.get(), dpStringProvider.get(), contentRepositoryProvider.get(), dpRepositoryProvider.get(), routeHandlerProvider.get(), dpValueProvider.get());
			linksViewModelProvider = () -> new app.library.collections.LibraryCollectionViewModel(dpRepositoryProvider.get(), refreshFlowProvider.get(), localeProvider.get());
			memberSelectionViewModelProvider = () -> new app.livetv.AssetFetcher(dpRepositoryProvider.get(), membersProvider.get(), translationsProvider.get(), dpFormatterProvider.get(), dpSettingsProvider.get());
			notificationsViewModelProvider = ConsentViewModelFactory.create(notificationManagerProvider, sessionInfoProvider, translationsProvider, lifecycleOwnerProvider);
			notificationSettingsViewModelProvider = () -> new app.consent.ui.GdprSettingViewModel(notificationManagerProvider.get(), sessionInfoProvider.get(), translationsProvider.get(), dpSettingsProvider.get(), lifecycleOwnerProvider.get());
		}

		/**
		 * The shared ten activity members plus FeatureConfig set through
		 * ui.ActivityMembersInjector.
		 */
		@CanIgnoreReturnValue
		private ui.ToolbarActivity injectFlavoredActivity(ui.ToolbarActivity activity) {
			activity.setDeepLinkManager(deepLinkHandlerProvider.get());
			activity.setTranslator(translationsProvider.get());
			activity.setZenvotoEventFlow(deepLinkFlowProvider.get());
			activity.setCacheCleaner(localStateProvider.get());
			activity.setLogOutEvent(tvApiUseCaseProvider.get());
			activity.setCanPlayAsset(mainDelegate());
			activity.setZenvotoHelper(zenvotoProvider.get());
			activity.setSharedPrefs(dpSettingsProvider.get());
			activity.setProvisionRepository(provideCacheBackend());
			activity.setPermissionManager(dpFormatterProvider.get());
			ui.ActivityMembersInjector.injectFlavorConstants(activity, flavorProvider.get());
			return activity;
		}

		/**
		 * The collection row view receives the SeriesTitleResolver as its series VOD subtitle
		 * provider.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView injectTvCommonsView(app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView view) {
			view.setTranslator(translationsProvider.get());
			view.setFlavorConstants(flavorProvider.get());
			view.setSeriesVodSubtitleProvider(routeHandlerProvider.get());
			return view;
		}

		/**
		 * Translator, icon and FeatureConfig all go through app.navbar.ToolbarMembersInjector.
		 */
		@CanIgnoreReturnValue
		private TopComponentToolbar injectTopComponentToolbar(TopComponentToolbar toolbar) {
			app.navbar.ToolbarMembersInjector.injectTranslator(toolbar, translationsProvider.get());
			// toolbarState() constructs a new MemberIconController for each toolbar; toolbarStateProvider is not
			// used here.
			app.navbar.ToolbarMembersInjector.injectIcon(toolbar, toolbarState());
			app.navbar.ToolbarMembersInjector.injectFlavorConstants(toolbar, flavorProvider.get());
			return toolbar;
		}

		/**
		 * ProfileFragment gets its own accountUseCase() result, the preferred locale and
		 * FeatureConfig.
		 */
		@CanIgnoreReturnValue
		private profile.ProfileFragment injectAccountForm(profile.ProfileFragment instance) {
			instance.setViewModelFactory(accountUseCase());
			instance.setPreferredLocale(localeProvider.get());
			instance.setFlavorConstantsKt(flavorProvider.get());
			return instance;
		}

		/**
		 * AccountFragment receives only translator and FeatureConfig; unlike ProfileFragment it
		 * gets no view-model factory.
		 */
		@CanIgnoreReturnValue
		private profile.AccountFragment injectAccountPage(profile.AccountFragment instance) {
			instance.setTranslator(translationsProvider.get());
			instance.setFlavorConstantsKt(flavorProvider.get());
			return instance;
		}

		/**
		 * Translator only, through app.navbar.TranslatorMembersInjector.
		 */
		@CanIgnoreReturnValue
		private app.navbar.TvApiFilterView injectTranslatedItem(app.navbar.TvApiFilterView instance) {
			app.navbar.TranslatorMembersInjector.injectTranslator(instance, translationsProvider.get());
			return instance;
		}

		/**
		 * DetailsAdapter gets seven members through app.di.injectors.DetailsMembersInjector,
		 * including permission manager, SeriesTitleResolver, locale and AssetDataLoader.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.details.DetailsAdapter injectDetailsFragment(app.norvator.tv.norvator.tvapi.details.DetailsAdapter fragment) {
			app.di.injectors.DetailsMembersInjector.injectTranslator(fragment, translationsProvider.get());
			app.di.injectors.DetailsMembersInjector.injectFlavorConstants(fragment, flavorProvider.get());
			app.di.injectors.DetailsMembersInjector.injectPermissionManager(fragment, dpFormatterProvider.get());
			app.di.injectors.DetailsMembersInjector.injectSharedPrefs(fragment, dpSettingsProvider.get());
			app.di.injectors.DetailsMembersInjector.injectSeriesVodSubtitle(fragment, routeHandlerProvider.get());
			app.di.injectors.DetailsMembersInjector.injectPreferredLocale(fragment, localeProvider.get());
			app.di.injectors.DetailsMembersInjector.injectAssetDataCollector(fragment, playerSettingsProvider.get());
			return fragment;
		}

		/**
		 * Translator only, through TranslatorInjector.
		 */
		@CanIgnoreReturnValue
		private AudioTextTrackSelectionView injectAudioTextTrackSelectionView(AudioTextTrackSelectionView view) {
			TranslatorInjector.injectTranslator(view, translationsProvider.get());
			return view;
		}

		/**
		 * Same ten activity members as BaseActivity, plus FeatureConfig. Any new shared activity
		 * dependency has to be added here and in the splash, toolbar, base and cast dialog
		 * injectors.
		 */
		@CanIgnoreReturnValue
		private WebPageActivity injectWebPageActivity(WebPageActivity activity) {
			activity.setDeepLinkManager(deepLinkHandlerProvider.get());
			activity.setTranslator(translationsProvider.get());
			activity.setZenvotoEventFlow(deepLinkFlowProvider.get());
			activity.setCacheCleaner(localStateProvider.get());
			activity.setLogOutEvent(tvApiUseCaseProvider.get());
			activity.setCanPlayAsset(mainDelegate());
			activity.setZenvotoHelper(zenvotoProvider.get());
			activity.setSharedPrefs(dpSettingsProvider.get());
			activity.setProvisionRepository(provideCacheBackend());
			activity.setPermissionManager(dpFormatterProvider.get());
			ui.ActivityMembersInjector.injectFlavorConstants(activity, flavorProvider.get());
			return activity;
		}

		/**
		 * The binge-watching view gets the translator and the AssetDataLoader.
		 */
		@CanIgnoreReturnValue
		private BingeWatchingView injectBingeWatchingView(BingeWatchingView view) {
			view.setTranslator(translationsProvider.get());
			view.setAssetDataCollector(playerSettingsProvider.get());
			return view;
		}

		/**
		 * CarouselView gets four members through app.carousel.PlayerMembersInjector, including the
		 * CarouselPlayer from initialize7 as its carousel repository.
		 */
		@CanIgnoreReturnValue
		private app.carousel.CarouselView injectPlayerFragment(app.carousel.CarouselView fragment) {
			app.carousel.PlayerMembersInjector.injectTranslator(fragment, translationsProvider.get());
			app.carousel.PlayerMembersInjector.injectSharedPrefs(fragment, dpSettingsProvider.get());
			app.carousel.PlayerMembersInjector.injectAssetDataCollector(fragment, playerSettingsProvider.get());
			app.carousel.PlayerMembersInjector.injectCarouselRepository(fragment, playerFactoryProvider.get());
			return fragment;
		}

		/**
		 * Two separate cast collaborators: the CastViewController as cast controller and the
		 * app.cast2.CastController as cast device controller.
		 */
		@CanIgnoreReturnValue
		private CastView injectCastView(CastView view) {
			view.setCastController(castControllerProvider.get());
			view.setCastDeviceController(castDeviceProvider.get());
			view.setTranslator(translationsProvider.get());
			view.setSharedPrefs(dpSettingsProvider.get());
			view.setAssetDataCollector(playerSettingsProvider.get());
			return view;
		}

		/**
		 * Translator only, through app.language.TranslatorInjector.
		 */
		@CanIgnoreReturnValue
		private app.language.LanguageDialog injectTranslatedDialog(app.language.LanguageDialog instance) {
			app.language.TranslatorInjector.injectTranslator(instance, translationsProvider.get());
			return instance;
		}

		/**
		 * The nav assets view gets the translator and the SeriesTitleResolver.
		 */
		@CanIgnoreReturnValue
		private app.library.collections.NavAssetsView injectLinksView(app.library.collections.NavAssetsView view) {
			view.setTranslator(translationsProvider.get());
			view.setSeriesVodSubtitleProvider(routeHandlerProvider.get());
			return view;
		}

		/**
		 * EnvironmentInfoView receives only the AppPreferences.
		 */
		@CanIgnoreReturnValue
		private app.member.icons.EnvironmentInfoView injectToolbarItem(app.member.icons.EnvironmentInfoView instance) {
			instance.setSharedPrefs(dpSettingsProvider.get());
			return instance;
		}

		/**
		 * The preferred locale goes through the setter spelled setPrefferedLocale, before the
		 * translator.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.playback.exo2.TrackNameFormatter injectExoPlayerView(app.norvator.tv.norvator.playback.exo2.TrackNameFormatter view) {
			view.setPrefferedLocale(localeProvider.get());
			view.setTranslator(translationsProvider.get());
			return view;
		}

		/**
		 * The debug details fragment gets the usual three members, then a VersionInfo through
		 * PlatformInjector.
		 */
		@CanIgnoreReturnValue
		private app.debug.DeveloperDetailsFragment injectFormFragment(app.debug.DeveloperDetailsFragment fragment) {
			fragment.setTranslator(translationsProvider.get());
			fragment.setFlavorConstants(flavorProvider.get());
			fragment.setSharedPrefs(dpSettingsProvider.get());
			// Each form fragment gets its own new VersionInfo.
			PlatformInjector.injectBuildInfo(fragment, new app.settings.VersionInfo());
			return fragment;
		}

		/**
		 * The discovery title view gets the translator and preferences.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.discovery.DiscoveryTitleView injectDiscoveryAdapter(app.norvator.tv.norvator.tvapi.discovery.DiscoveryTitleView adapter) {
			adapter.setTranslator(translationsProvider.get());
			adapter.setSharedPrefs(dpSettingsProvider.get());
			return adapter;
		}

		/**
		 * The discovery row gets the translator, the SeriesTitleResolver and the preferred locale.
		 */
		@CanIgnoreReturnValue
		private DiscoveryRowView injectDiscoveryRowView(DiscoveryRowView view) {
			view.setTranslator(translationsProvider.get());
			view.setSeriesVodSubtitleProvider(routeHandlerProvider.get());
			view.setPreferredLocale(localeProvider.get());
			return view;
		}

		/**
		 * Translator only, through downloads.ui.TranslatorInjector.
		 */
		@CanIgnoreReturnValue
		private downloads.ui.DownloadQualityFragment injectDownloadsView(downloads.ui.DownloadQualityFragment view) {
			downloads.ui.TranslatorInjector.injectTranslator(view, translationsProvider.get());
			return view;
		}

		/**
		 * The download quality view also receives the ConnectivityManager from initialize6.
		 */
		@CanIgnoreReturnValue
		private DownloadQualityView injectDownloadQualityView(DownloadQualityView view) {
			view.setTranslator(translationsProvider.get());
			view.setSharedPrefs(dpSettingsProvider.get());
			view.setConnectivityManager(connectivityManagerProvider.get());
			return view;
		}

		/**
		 * UpdateFieldFragment receives only the accountUseCase() factory.
		 */
		@CanIgnoreReturnValue
		private profile.UpdateFieldFragment injectAccountDialog(profile.UpdateFieldFragment instance) {
			instance.setViewModelFactory(accountUseCase());
			return instance;
		}

		/**
		 * The member editor gets the translator and FeatureConfig.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.MemberEditorFragment injectMembersFragment(app.norvator.tv.norvator.tvapi.members.MemberEditorFragment fragment) {
			fragment.setTranslator(translationsProvider.get());
			fragment.setFlavorConstants(flavorProvider.get());
			return fragment;
		}

		/**
		 * DebugInfoDialog receives the TvApiService as its transaction source, and the translator,
		 * through TransactionInjector.
		 */
		@CanIgnoreReturnValue
		private app.debug.DebugInfoDialog injectFormView(app.debug.DebugInfoDialog view) {
			TransactionInjector.injectTransaction(view, dpRepositoryProvider.get());
			TransactionInjector.injectTranslator(view, translationsProvider.get());
			return view;
		}

		/**
		 * The force-update activity gets the translator and the UserDataProvider through
		 * ForceUpdateActivityMembersInjector.
		 */
		@CanIgnoreReturnValue
		private ForceUpdateActivity injectForceUpdateActivity(ForceUpdateActivity activity) {
			ForceUpdateActivityMembersInjector.injectTranslator(activity, translationsProvider.get());
			ForceUpdateActivityMembersInjector.injectUserData(activity, userDataProvider.get());
			return activity;
		}

		/**
		 * The ad banner view receives only the translator.
		 */
		@CanIgnoreReturnValue
		private ad.AdBannerView injectImageView(ad.AdBannerView view) {
			view.setTranslator(translationsProvider.get());
			return view;
		}

		/**
		 * GdprConsentFragment gets the translator and FeatureConfig.
		 */
		@CanIgnoreReturnValue
		private app.di.injection.GdprConsentFragment injectNotificationsFragment(app.di.injection.GdprConsentFragment fragment) {
			fragment.setTranslator(translationsProvider.get());
			fragment.setFlavorConstantsKt(flavorProvider.get());
			return fragment;
		}

		/**
		 * ConsentFragment receives only FeatureConfig.
		 */
		@CanIgnoreReturnValue
		private app.consent.ui.ConsentFragment injectNotificationSettingsFragment(app.consent.ui.ConsentFragment fragment) {
			fragment.setFlavorConstantsKt(flavorProvider.get());
			return fragment;
		}

		/**
		 * SignInDialog receives only the translator.
		 */
		@CanIgnoreReturnValue
		private app.login2.SignInDialog injectAccountView(app.login2.SignInDialog view) {
			view.setTranslator(translationsProvider.get());
			return view;
		}

		/**
		 * The download sheet gets the PairFlowDelegate from DownloadPolicyProvider as its download
		 * state event and the network monitor as its network receiver.
		 */
		@CanIgnoreReturnValue
		private app.player.overlay.DownloadBottomSheet injectDownloadSettingsView(app.player.overlay.DownloadBottomSheet view) {
			view.setTranslator(translationsProvider.get());
			view.setDownloadStateEvent(downloadsSettingsProvider.get());
			view.setNetworkReceiver(networkMonitorProvider.get());
			return view;
		}

		/**
		 * DiscoveryRowView2 gets the translator and the AssetDataLoader.
		 */
		@CanIgnoreReturnValue
		private app.rows.DiscoveryRowView2 injectPlayerSettingsView(app.rows.DiscoveryRowView2 view) {
			view.setTranslator(translationsProvider.get());
			view.setAssetDataCollector(playerSettingsProvider.get());
			return view;
		}

		/**
		 * The ten members shared by all activity injectors. The cast dialog injector repeats them
		 * and adds four more.
		 */
		@CanIgnoreReturnValue
		private base.BaseActivity injectBaseActivity(base.BaseActivity activity) {
			activity.setDeepLinkManager(deepLinkHandlerProvider.get());
			activity.setTranslator(translationsProvider.get());
			activity.setZenvotoEventFlow(deepLinkFlowProvider.get());
			activity.setCacheCleaner(localStateProvider.get());
			activity.setLogOutEvent(tvApiUseCaseProvider.get());
			activity.setCanPlayAsset(mainDelegate());
			activity.setZenvotoHelper(zenvotoProvider.get());
			activity.setSharedPrefs(dpSettingsProvider.get());
			activity.setProvisionRepository(provideCacheBackend());
			activity.setPermissionManager(dpFormatterProvider.get());
			return activity;
		}

		/**
		 * The avatar picker receives only the translator.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.AvatarPickerFragment injectMembersView(app.norvator.tv.norvator.tvapi.members.AvatarPickerFragment view) {
			view.setTranslator(translationsProvider.get());
			return view;
		}

		/**
		 * MembersFragment receives only preferences, through SharedPrefsInjector.
		 */
		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.MembersFragment injectMembersItem(app.norvator.tv.norvator.tvapi.members.MembersFragment item) {
			SharedPrefsInjector.injectSharedPrefs(item, dpSettingsProvider.get());
			return item;
		}

		/**
		 * The cast bottom sheet gets FeatureConfig through a setter named setDependency.
		 */
		@CanIgnoreReturnValue
		private app.credits.CastBottomSheet injectLocalizedView(app.credits.CastBottomSheet view) {
			view.setTranslator(translationsProvider.get());
			view.setPrefferedLocale(localeProvider.get());
			view.setDependency(flavorProvider.get());
			return view;
		}

		/**
		 * The Firebase service gets the Zenvoto manager, a token manager, the IntentEmitter and
		 * preferences.
		 */
		@CanIgnoreReturnValue
		private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
			service.setZenvotoHelper(zenvotoProvider.get());
			// fcmHandler() builds a new MessagingTokenManager for each service instance. fcmHandlerProvider is
			// passed only to mainViewModelProvider and oroPageViewModelProvider.
			service.setFirebaseInitializer(fcmHandler());
			service.setBroadcastIntentMap(appFlagsProvider.get());
			service.setSharedPreferenceHelper(dpSettingsProvider.get());
			return service;
		}

		/**
		 * NotificationReceiver gets a NotificationManagerCompat, a PowerManager and a
		 * DeepLinkBuilder, each built per injection by the helper methods below, plus the
		 * translator and the IntentEmitter.
		 */
		@CanIgnoreReturnValue
		private NotificationReceiver injectNotificationReceiver(NotificationReceiver receiver) {
			receiver.setTranslator(translationsProvider.get());
			receiver.setNotificationManager(notificationManager());
			receiver.setPowerManager(powerManager());
			receiver.setDeepLinkBuilder(notificationChannel());
			receiver.setBroadcastIntentMap(appFlagsProvider.get());
			return receiver;
		}

		/**
		 * Injects an ExoPlayer built with the download cache data source factory, the StatsAdapter
		 * as debug adapter, the translator and a TrackManager, all through OfflinePlayerInjector.
		 */
		@CanIgnoreReturnValue
		private OfflinePlayerActivity injectOfflinePlayerActivity(OfflinePlayerActivity activity) {
			// offlineExoPlayer() reaches the player module through playerListener(), and
			// provideTrackManager() is called again two lines down, so trackController runs twice for each activity
			// injected.
			OfflinePlayerInjector.injectPlayer(activity, offlineExoPlayer());
			OfflinePlayerInjector.injectDebugAdapter(activity, playerAnalyticsProvider.get());
			OfflinePlayerInjector.injectTranslator(activity, translationsProvider.get());
			OfflinePlayerInjector.injectTrackController(activity, provideTrackManager());
			return activity;
		}

		/**
		 * The package details fragment receives only the Zenvoto manager, through
		 * ZenvotoHelperInjector.
		 */
		@CanIgnoreReturnValue
		private app.di.factories2.PackageDetailsFragment injectZenvotoScreen(app.di.factories2.PackageDetailsFragment instance) {
			app.di.factories2.ZenvotoHelperInjector.injectZenvotoHelper(instance, zenvotoProvider.get());
			return instance;
		}

		/**
		 * Each public inject method delegates to a private injector whose name often does not
		 * match the type; here AccountFragment goes to injectAccountPage.
		 */
		@Override
		public void inject(profile.AccountFragment instance) {
			injectAccountPage(instance);
		}

		/**
		 * Returns the Zenvoto manager built in initialize2. zenvotoClient() derives the ZenvotoApi
		 * from the same provider.
		 */
		@Override
		public ZenvotoPushApi zenvoto() {
			return zenvotoProvider.get();
		}

		/**
		 * Takes the same ten arguments as the toolbarStateProvider lambda. The scope comes from
		 * the module, membersConfig() builds a new MembersEnabledState and castStateLiveData()
		 * rebuilds the LiveData. The toolbar injector and the cast dialog injector both use this
		 * method.
		 */
		MemberIconController toolbarState() {
			return new MemberIconController(app.di.ScopeFactory.provideScope(coroutinesModule), dpServiceProvider.get(), dpSettingsProvider.get(), membersConfig(), castStateLiveData(), translationsProvider.get(), flavorProvider.get(), zenvotoProvider.get(), zenvotoCountFlowProvider.get(), applicationProvider.get());
		}

		/**
		 * CarouselView is handled by injectPlayerFragment.
		 */
		@Override
		public void inject(app.carousel.CarouselView fragment) {
			injectPlayerFragment(fragment);
		}

		/**
		 * Returns the ProvisionCache from initialize3.
		 */
		@Override
		public ProvisionCache sessionManager() {
			return sessionManagerProvider.get();
		}

		/**
		 * Asks the module for the ContentResolver on each call; resolverId() is its only caller.
		 */
		ContentResolver contentResolver() {
			return ContentResolverFactory.provideContentResolver(exApplicationModule, applicationProvider.get());
		}

		@Override
		public void inject(app.login2.AuthFormFragment instance) {
			injectAccountScreen(instance);
		}

		/**
		 * EpgScheduleLoader lives in msqRepositoryProvider, assigned in initialize5.
		 */
		@Override
		public EpgScheduleLoader provideEpgScheduleLoader() {
			return msqRepositoryProvider.get();
		}

		/**
		 * Takes the same six inputs as the DeviceInfoFactory wiring of headersProvider. Its only
		 * caller is assetRepository().
		 */
		DeviceInfoProvider headers() {
			// Builds a new DeviceInfoProvider on each call, and resolverId() reads the content resolver again
			// each time.
			return new DeviceInfoProvider(dpSettingsProvider.get(), dpBaseProvider.get(), dpContextProvider.get(), nameConfig(), flavorProvider.get(), resolverId());
		}

		/**
		 * The StatsControllerProvider type is itself the value returned here, from
		 * playerStatisticsProvider.
		 */
		@Override
		public StatsControllerProvider provideStatsControllerProvider() {
			return playerStatisticsProvider.get();
		}

		@Override
		public CdnCallbackManager provideCdnCallbackManager() {
			return remoteServiceProvider.get();
		}

		/**
		 * dpNotifier() supplies a TokenStore built through the module on the same call.
		 */
		MessagingTokenManager fcmHandler() {
			// Builds a new MessagingTokenManager on each call, taking the scope and dispatcher straight from the
			// coroutines module rather than from their provider fields.
			return new MessagingTokenManager(app.di.ScopeFactory.provideScope(coroutinesModule), dpSettingsProvider.get(), dpNotifier(), SchedulerFactory.provideScheduler(coroutinesModule));
		}

		@Override
		public void inject(app.di.injection.GdprConsentFragment fragment) {
			injectNotificationsFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.discovery.DiscoveryTitleView adapter) {
			injectDiscoveryAdapter(adapter);
		}

		/**
		 * Only offlineExoPlayer() calls this; the trailer, shorts and carousel players take
		 * playerListenerProvider instead.
		 */
		public app.player.bitrate.TrackSelectorProvider playerListener() {
			// Wraps a fresh provideTrackManager() call each time instead of simplePlayerProvider.
			return app.player.di.TrackControllerProvider.provideTrackController(simplePlayerModule, provideTrackManager());
		}

		@Override
		public void inject(BingeWatchingView view) {
			injectBingeWatchingView(view);
		}

		/**
		 * Builds a TrackManager through the module on each call and unboxes playerFlagProvider's
		 * Boolean with booleanValue(), so a null flag would throw NullPointerException here.
		 * simplePlayerProvider wires the same five inputs through TrackSelectionProvider.create.
		 */
		@Override
		public TrackManager provideTrackManager() {
			return TrackSelectionProvider.provideTrackSelection(simplePlayerModule, applicationProvider.get(), playerFlagProvider.get().booleanValue(), subtitlesConfigProvider.get(), playerStatisticsProvider.get());
		}

		@Override
		public void inject(ad.AdBannerView view) {
			injectImageView(view);
		}

		@Override
		public void inject(CastView view) {
			injectCastView(view);
		}

		/**
		 * AppLifecycleObserver is held in playerPreferencesProvider, from initialize7.
		 */
		@Override
		public AppLifecycleObserver provideProcessObserver() {
			return playerPreferencesProvider.get();
		}

		@Override
		public CastPlayer provideCastPlayer() {
			return castOptionsProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.cast.CastProgressController instance) {
			injectCastHelper(instance);
		}

		@Override
		public void inject(app.di.factories2.PackageDetailsFragment instance) {
			injectZenvotoScreen(instance);
		}

		@Override
		public void inject(app.norvator.tv.norvator.playback.exo2.TrackNameFormatter view) {
			injectExoPlayerView(view);
		}

		@Override
		public void inject(ScannerInformationActivity activity) {
			injectScannerInformationActivity(activity);
		}

		@Override
		public void inject(PlayerControlsView view) {
			injectPlayerControlsView(view);
		}

		@Override
		public FavouritesCache provideFavouritesCache() {
			return mediaStateProvider.get();
		}

		@Override
		public void inject(app.player.overlay.DownloadBottomSheet view) {
			injectDownloadSettingsView(view);
		}

		@Override
		public void inject(TenSecSeekView view) {
			injectTenSecSeekView(view);
		}

		/**
		 * Sets nothing; the instance is left as passed in.
		 */
		@Override
		public void inject(app.webview.WebPageView instance) {}

		/**
		 * layoutHelperProvider wires the same class from flavorFlagProvider and dpFactoryProvider;
		 * this accessor goes through the direct helper methods instead.
		 */
		@Override
		public ParentalControlChecker provideParentalControlChecker() {
			// Builds a new ParentalControlChecker on every call from the parser provider, flavorFlag() and
			// dpFactory().
			return new ParentalControlChecker(dpParserProvider.get(), flavorFlag(), dpFactory());
		}

		/**
		 * Builds a new interceptor per call from networkUrl(), the same way the urlConfigProvider
		 * lambda does from networkUrlProvider.
		 */
		@Override
		public UserAgentInterceptor provideUserAgentInterceptor() {
			return new UserAgentInterceptor(networkUrl());
		}

		@Override
		public TrackSelector2 provideTrackSelector() {
			return subtitlesConfigProvider.get();
		}

		@Override
		public MediaParametersFactory provideMediaParametersFactory() {
			return mediaParametersFactoryProvider.get();
		}

		@Override
		public void inject(app.member.icons.EnvironmentInfoView instance) {
			injectToolbarItem(instance);
		}

		@Override
		public void inject(app.login2.SignInDialog view) {
			injectAccountView(view);
		}

		@Override
		public void inject(TopComponentToolbar toolbar) {
			injectTopComponentToolbar(toolbar);
		}

		@Override
		public app.devices.repository.TvApiService provideTvApiService() {
			return dpRepositoryProvider.get();
		}

		/**
		 * Asks the coroutines module on each call rather than going through
		 * coroutineScopeProvider; both paths go through app.di.ScopeFactory.
		 */
		@Override
		public CoroutineScope provideCoroutineScope() {
			return app.di.ScopeFactory.provideScope(coroutinesModule);
		}

		@Override
		public PingScheduler provideAppStartup() {
			// Builds a new PingScheduler on every call, taking the config straight from the module and
			// provideCacheBackend() computed on the spot.
			return new PingScheduler(app.di.ScopeFactory.provideScope(coroutinesModule), dpRepositoryProvider.get(), ModuleNavigationFactory.provideModuleNavigation(exApplicationModule), tvApiRepositoryProvider.get(), provideCacheBackend());
		}

		/**
		 * Goes to the module on each call; the playerConfigProvider field, which also comes from
		 * BandwidthMeterFactory, is not consulted.
		 */
		@Override
		public NorvatorBandwidthMeter provideBandwidthMeter() {
			return app.player.di.BandwidthMeterFactory.provideBandwidthMeter(simplePlayerModule);
		}

		@Override
		public void inject(SlotMachineGuideProgramsItemView view) {
			injectSlotMachineGuideProgramsItemView(view);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.BaseScreenFragment fragment) {
			injectTvApiFragment(fragment);
		}

		/**
		 * Sets nothing on NoConnectionActivity.
		 */
		@Override
		public void inject(NoConnectionActivity activity) {}

		@Override
		public void inject(app.debug.DeveloperDetailsFragment fragment) {
			injectFormFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView view) {
			injectTvCommonsView(view);
		}

		@Override
		public Translator translations() {
			return translationsProvider.get();
		}

		@Override
		public void inject(PhantomPlayerActivity activity) {
			injectPhantomPlayerActivity(activity);
		}

		@Override
		public void inject(app.consent.ui.ConsentFragment fragment) {
			injectNotificationSettingsFragment(fragment);
		}

		@Override
		public void inject(profile.ProfileFragment instance) {
			injectAccountForm(instance);
		}

		@Override
		public AppName appName() {
			return appNameProvider.get();
		}

		/**
		 * A new LoginRepository per call from preferences and AuthSession. assetLoaderProvider
		 * serves the view models through PrefsSessionFactory, while this method serves only
		 * accountUseCase().
		 */
		LoginRepository assetLoader() {
			return new LoginRepository(dpSettingsProvider.get(), tvApiRepositoryProvider.get());
		}

		@Override
		public StopMarkerController provideStopMarkerController() {
			return offlineSessionProvider.get();
		}

		/**
		 * A new SsoAuthClient per call over the deep-link client and Gson; accountUseCase() is its
		 * only caller.
		 */
		app.session.SsoAuthClient assetClient() {
			return new app.session.SsoAuthClient(deepLinkClientProvider.get(), gsonProvider.get());
		}

		@Override
		public AppPreferences provideSharedPrefs() {
			return dpSettingsProvider.get();
		}

		@Override
		public FeatureConfig provideFeatureConfig() {
			return flavorProvider.get();
		}

		// Maps each ViewModel class to the provider that creates it.
		MapProviderFactory<Class<? extends ViewModel>, ViewModel> viewModelMap(CastModule castControllerModule, app.channel.bouquet.ServiceFactory msqControllersModule, FlavorHelper flavorConstantsModule, CoroutineModule coroutinesModule, app.di.AppModule translationsModule, app.di3.AppModule exApplicationModule, app.di2.AppModule dPModule, ZenvotoModule zenvotoModule, GsonFactory jsonModule, NetworkModule networkModule, ControllerFactory managersModule, DeepLinkProvider deepLinkModule, StatsModule statisticsModule, PlayerModule simplePlayerModule, ExoPlayerFactory trailerModule, SecurityModule securityModule, FlowFactory utilsModule, UseCaseMapper membersModule, app.di.ApiServiceFactory downloadNetworkModule, DownloadModule databaseModule, DownloadToGoModule downloadToGoModule, AmplitudeModule amplitudeModule, NetworkApiModule oroApiModule) {
			// The 45 matches the number of builder.putProvider calls below. Adding a ViewModel takes a new
			// provider field, its assignment in an initialize step that runs before initialize12
			// builds this map, one more entry here and a matching change to this count. Each key
			// is a distinct class.
			MapProviderFactory.Builder builder = MapProviderFactory.builder(45);
			// Each key is paired with a provider field whose name rarely echoes the class;
			// NavBarViewModel, for instance, comes from tvApiViewModelProvider.
			builder.putProvider(NavBarViewModel.class, tvApiViewModelProvider);
			builder.putProvider(DiscoveryViewModel.class, discoveryViewModelProvider);
			builder.putProvider(ProfileViewModel.class, pageViewModelProvider);
			builder.putProvider(SettingsViewModel.class, routeViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel.class, collectionViewModelProvider);
			builder.putProvider(DevicesViewModel.class, dpActionsViewModelProvider);
			builder.putProvider(SearchViewModel.class, contentViewModelProvider);
			builder.putProvider(LiveTvViewModel.class, channelViewModelProvider);
			builder.putProvider(MembersViewModel.class, membersViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.tvapi.details.DetailsViewModel.class, detailsViewModelProvider);
			builder.putProvider(app.assets.NextAssetsViewModel.class, listingViewModelProvider);
			builder.putProvider(LibraryCollectionViewModel.class, linksViewModelProvider);
			// AssetFetcher is keyed to memberSelectionViewModelProvider, a lambda that builds a
			// new instance on each get().
			builder.putProvider(AssetFetcher.class, memberSelectionViewModelProvider);
			builder.putProvider(ConsentViewModel.class, notificationsViewModelProvider);
			builder.putProvider(GdprSettingViewModel.class, notificationSettingsViewModelProvider);
			builder.putProvider(ProvisionViewModel.class, sessionViewModelProvider);
			builder.putProvider(ParentalSettingsViewModel.class, layoutViewModelProvider);
			builder.putProvider(ParentalControlViewModel.class, parserViewModelProvider);
			builder.putProvider(ChannelListViewModel.class, msqViewModelProvider);
			builder.putProvider(AssetPagingViewModel.class, contentListViewModelProvider);
			builder.putProvider(LaunchViewModel.class, splashViewModelProvider);
			builder.putProvider(NorvaRenViewModel.class, startupViewModelProvider);
			// This LoginViewModel is imported from the login package, not from app.login; its
			// provider comes from StartupViewModelFactory in initialize10.
			builder.putProvider(LoginViewModel.class, mainViewModelProvider);
			builder.putProvider(LandingViewModel.class, playerViewModelProvider);
			builder.putProvider(RemoveDeviceViewModel.class, translationsViewModelProvider);
			builder.putProvider(PurchaseViewModel.class, screenViewModelProvider);
			builder.putProvider(ui.offers.PackagePurchaseViewModel.class, sessionScreenViewModelProvider);
			builder.putProvider(DeveloperDetailsViewModel.class, formViewModelProvider);
			builder.putProvider(SignInViewModel.class, accountViewModelProvider);
			builder.putProvider(StorageViewModel.class, navigatorViewModelProvider);
			builder.putProvider(ZenvotoInboxViewModel.class, inboxViewModelProvider);
			builder.putProvider(MessageDetailViewModel.class, messagesViewModelProvider);
			builder.putProvider(OfflineViewModel.class, connectionViewModelProvider);
			builder.putProvider(DownloadViewModel.class, downloadsViewModelProvider);
			builder.putProvider(DownloadPlayerViewModel.class, offlinePlayerViewModelProvider);
			builder.putProvider(DownloadProgressViewModel.class, downloadQualityViewModelProvider);
			builder.putProvider(ReversePairingViewModel.class, scannerViewModelProvider);
			builder.putProvider(MobileDataViewModel.class, settingsViewModelProvider);
			builder.putProvider(ChannelFilterViewModel.class, languageViewModelProvider);
			builder.putProvider(ShortsViewModel.class, tvApiSettingsViewModelProvider);
			// Two different MigrationViewModel classes, from the rebranding and migration
			// packages, are keys here, so both are written fully qualified. Only the rebranding
			// one also takes the DeeplinkLauncher.
			builder.putProvider(app.norvator.tv.norvator.migration_process.rebranding.MigrationViewModel.class, rebrandingViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.migration_process.migration.MigrationViewModel.class, migrationViewModelProvider);
			builder.putProvider(CollectionTabsViewModel.class, infoViewModelProvider);
			builder.putProvider(OroLoginViewModel.class, oroPageViewModelProvider);
			builder.putProvider(SsoLoginViewModel.class, profileViewModelProvider);
			// The built map is what viewModelFactoryProvider gives to sync.SyncManager.
			return builder.build();
		}

		@Override
		public GeolocationApi provideGeolocationApi() {
			return oroRepositoryProvider.get();
		}

		@Override
		public LanguageRefreshObserver provideLanguageRefreshObserver() {
			return assetServiceProvider.get();
		}

		/**
		 * Computed by the module from FeatureConfig on each call. provideParentalControlChecker()
		 * uses this direct form, while layoutHelperProvider uses flavorFlagProvider.
		 */
		boolean flavorFlag() {
			return flavorConstantsModule.isFlavorEnabled(flavorProvider.get());
		}

		@Override
		public void inject(NorvatorDownloadService service) {
			injectNorvatorDownloadService(service);
		}

		@Override
		public DefaultRenderersFactory provideRenderersFactory() {
			return renderersFactoryProvider.get();
		}

		@Override
		public void inject(app.settings.SettingsFragment fragment) {
			injectPageFragment(fragment);
		}

		/**
		 * Builds a player per call through app.download2.ExoPlayerProvider with
		 * downloadToGoModule. The renderers factory, cache data source factory and audio
		 * attributes come from provider fields, while the bandwidth meter, LoadControl and
		 * analytics collector come straight from their module calls. trailerPlayerProvider takes
		 * all of these from provider fields instead.
		 */
		ExoPlayer offlineExoPlayer() {
			return app.download2.ExoPlayerProvider.provideExoPlayer(downloadToGoModule, applicationProvider.get(), renderersFactoryProvider.get(), playerListener(), app.player.di.BandwidthMeterFactory.provideBandwidthMeter(simplePlayerModule), cacheDataSourceFactoryProvider.get(), LoadControlFactory.provideLoadControl(simplePlayerModule), AnalyticsCollectorFactory.provideAnalyticsCollector(simplePlayerModule), audioAttributesProvider.get());
		}

		@Override
		public AuthenticationFlow provideAuthenticationFlow() {
			return tvApiUseCaseProvider.get();
		}

		@Override
		public FingerprintChecker provideFingerprintChecker() {
			return secureClientProvider.get();
		}

		@Override
		public AppSettings appSettings() {
			return appDefaultsProvider.get();
		}

		/**
		 * Rebuilds the cast state LiveData through the module from the cast repository on each
		 * call; castStateLiveDataProvider is the provider form.
		 */
		LiveData<CastState> castStateLiveData() {
			return RouteLiveDataFactory.provideRouteLiveData(castControllerModule, castManagerProvider.get());
		}

		/**
		 * A new MembersEnabledState from preferences per call; membersConfigProvider is the
		 * PrefsFactory-built provider form.
		 */
		MembersEnabledState membersConfig() {
			return new MembersEnabledState(dpSettingsProvider.get());
		}

		@Override
		public AuthSession authSession() {
			return tvApiRepositoryProvider.get();
		}

		@Override
		public void inject(DiscoveryRowView view) {
			injectDiscoveryRowView(view);
		}

		/**
		 * Recomputes the resolver string from a freshly obtained ContentResolver on each call;
		 * headers() is its only caller.
		 */
		String resolverId() {
			return ResolverStringFactory.provideResolverString(exApplicationModule, contentResolver());
		}

		/**
		 * No provider field backs this; every call asks the module with the current
		 * AppPreferences.
		 */
		@Override
		public AssetCuePoints provideCuePoints() {
			return app.di2.AssetCuePointsFactory.provide(dPModule, dpSettingsProvider.get());
		}

		@Override
		public AssetDataLoader provideAssetDataLoader() {
			return playerSettingsProvider.get();
		}

		@Override
		public void inject(ForceUpdateActivity activity) {
			injectForceUpdateActivity(activity);
		}

		/**
		 * Asks the module for the device id String on each call; notificationChannel() is its only
		 * caller.
		 */
		String dpPackage() {
			return DeviceIdFactory.provide(dPModule, applicationProvider.get());
		}

		/**
		 * provideSessionInvalidator() is the only caller of this direct path to the ZenvotoApi.
		 */
		ZenvotoApi zenvotoClient() {
			return ZenvotoHelperFactory.provideZenvotoService(zenvotoModule, zenvotoProvider.get());
		}

		@Override
		public void inject(app.library.collections.NavAssetsView view) {
			injectLinksView(view);
		}

		@Override
		public MutableBooleanFlowDelegate provideSessionTracker() {
			return tvApiConfigProvider.get();
		}

		/**
		 * Recomputes the config String on each call; provideUserAgentInterceptor() is its only
		 * caller.
		 */
		String networkUrl() {
			return DpConfigStringProvider.provideDpConfigString(networkModule, dpBaseProvider.get(), flavorProvider.get());
		}

		/**
		 * Wraps the EntitlementsRepository held in msqManagerProvider; all five activity injectors
		 * set this as the can-play-asset check.
		 */
		app.login4.EntitlementChecker mainDelegate() {
			return new app.login4.EntitlementChecker(msqManagerProvider.get());
		}

		@Override
		public NetworkConnectivityMonitor provideNetworkConnectivityMonitor() {
			return networkMonitorProvider.get();
		}

		@Override
		public AmplitudeErrorDialog provideAmplitudeErrorDialog() {
			return userActionsProvider.get();
		}

		/**
		 * A new DeepLinkBuilder per call over dpPackage(); the notificationChannelProvider lambda
		 * builds the same class for DownloadCallbacks.
		 */
		DeepLinkBuilder notificationChannel() {
			return new DeepLinkBuilder(dpPackage());
		}

		@Override
		public AccessibilityHelper provideAccessibilityHelper() {
			return platformServiceProvider.get();
		}

		/**
		 * Calls the module on each request; exAppConfigProvider and provideAppStartup() reach the
		 * same ModuleNavigationFactory separately.
		 */
		@Override
		public DelegatingBooleanFlow provideModuleNavigation() {
			return ModuleNavigationFactory.provideModuleNavigation(exApplicationModule);
		}

		@Override
		public void inject(WebPageActivity activity) {
			injectWebPageActivity(activity);
		}

		/**
		 * Asks the module for a NotificationManagerCompat on each call; only NotificationReceiver
		 * injection uses it.
		 */
		NotificationManagerCompat notificationManager() {
			return NotificationManagerFactory.provideNotificationManager(exApplicationModule, applicationProvider.get());
		}

		@Override
		public AudioAttributes getAudioAttributes() {
			return audioAttributesProvider.get();
		}

		@Override
		public void inject(ShortsView view) {
			injectShortsView(view);
		}

		@Override
		public void inject(app.credits.CastBottomSheet view) {
			injectLocalizedView(view);
		}

		@Override
		public BookmarkManager provideBookmarkManager() {
			return contentActionsProvider.get();
		}

		/**
		 * A PinRepository built through the module per call; dpFactoryProvider is the provider
		 * form.
		 */
		PinRepository dpFactory() {
			return PinRepositoryFactory.provide(dPModule, dpSettingsProvider.get(), dpManagerProvider.get());
		}

		@Override
		public void inject(profile.UpdateFieldFragment instance) {
			injectAccountDialog(instance);
		}

		@Override
		public void inject(PlayerToolbarView view) {
			injectPlayerToolbarView(view);
		}

		@Override
		public app.playback2.SessionFactory provideSessionFactory() {
			return playbackSessionProvider.get();
		}

		/**
		 * A new PlatformResolver per call; headers() uses it where the provider wiring uses
		 * nameConfigProvider.
		 */
		PlatformResolver nameConfig() {
			return new PlatformResolver(app.di2.StringConstantFactory.provide(dPModule), dpSettingsProvider.get());
		}

		@Override
		public EntitlementsRepository provideEntitlementsRepository() {
			return msqManagerProvider.get();
		}

		@Override
		public BouquetRepository provideBouquetRepository() {
			return msqSessionProvider.get();
		}

		@Override
		public PermissionChecker providePermissionChecker() {
			return dpFormatterProvider.get();
		}

		/**
		 * Asks the module for the PowerManager on each call; only NotificationReceiver injection
		 * uses it.
		 */
		PowerManager powerManager() {
			return app.di3.PowerManagerFactory.providePowerManager(exApplicationModule, applicationProvider.get());
		}

		@Override
		public app.cast2.CastController castDevice() {
			return castDeviceProvider.get();
		}

		/**
		 * Goes to the module on each call instead of loadControlProvider.
		 */
		@Override
		public LoadControl provideLoadControl() {
			return LoadControlFactory.provideLoadControl(simplePlayerModule);
		}

		@Override
		public void inject(DownloadQualityView view) {
			injectDownloadQualityView(view);
		}

		/**
		 * ProfileFragment, AuthFormFragment and UpdateFieldFragment each get their own result. It
		 * passes fifteen constructor arguments, and provideCacheBackend() and
		 * provideSessionInvalidator() are also evaluated per call.
		 */
		app.login2.LoginViewModelFactory accountUseCase() {
			// Builds a new use case on every call, with a new FormValidator and fresh asset helpers. The
			// remaining arguments come from provider fields.
			return new app.login2.LoginViewModelFactory(provideCacheBackend(), dpSettingsProvider.get(), translationsProvider.get(), assetLoader(), assetRepository(), assetClient(), new app.login.form.FormValidator(), provideSessionInvalidator(), zenvotoProvider.get(), appHelperProvider.get(), statisticsProvider.get(), accountServiceProvider.get(), flavorProvider.get(), loginHelperProvider.get(), loginRepositoryProvider.get());
		}

		/**
		 * Calls the module with the ServiceLocator on each request; sessionInfoProvider is the
		 * provider form of the same factory.
		 */
		@Override
		public ConsentManager provideCacheBackend() {
			return ConsentManagerFactory.provideConsentManager(dPModule, dpControllerProvider.get());
		}

		@Override
		public Application provideApplication() {
			return applicationProvider.get();
		}

		@Override
		public void inject(injection.RegionSelectorFragment instance) {
			injectTranslationsHolder(instance);
		}

		/**
		 * A new LoginService per call with a freshly built DeviceInfoProvider from headers().
		 */
		app.session.LoginService assetRepository() {
			return new app.session.LoginService(apiClientProvider.get(), gsonProvider.get(), headers(), dpSettingsProvider.get());
		}

		@Override
		public ConnectivityManager provideConnectivityManager() {
			return connectivityManagerProvider.get();
		}

		@Override
		public void inject(OfflinePlayerActivity activity) {
			injectOfflinePlayerActivity(activity);
		}

		@Override
		public void inject(base.BaseActivity activity) {
			injectBaseActivity(activity);
		}

		/**
		 * Builds a TokenStore through the module per call; dpNotifierProvider is the provider
		 * form.
		 */
		TokenStore dpNotifier() {
			return TokenStoreFactory.provideTokenStore(dPModule, dpManagerProvider.get(), flavorProvider.get());
		}

		@Override
		public void inject(app.language.LanguageDialog instance) {
			injectTranslatedDialog(instance);
		}

		@Override
		public RecordingsCache provideRecordingsCache() {
			return msqRefresherProvider.get();
		}

		/**
		 * Returns the sync.SyncManager built over the view-model map in initialize12.
		 */
		@Override
		public sync.SyncManager viewModelFactory() {
			return viewModelFactoryProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.MembersFragment item) {
			injectMembersItem(item);
		}

		@Override
		public HeartbeatController provideHeartbeatController() {
			return v1RepositoryProvider.get();
		}

		/**
		 * Creates a new child component on each call. It holds this component and the caller's
		 * app.cast2.CastMenuFactory, which first goes through Preconditions2.requireInstance.
		 */
		@Override
		public app.di3.CastDialogComponent plus(app.cast2.CastMenuFactory castDialogModule) {
			Preconditions2.requireInstance(castDialogModule);
			return new CastDialogComponentImpl(exApplicationComponentImpl, castDialogModule);
		}

		@Override
		public void inject(app.rows.DiscoveryRowView2 view) {
			injectPlayerSettingsView(view);
		}

		@Override
		public TranslationsLoader translationsLoader() {
			return translationsLoaderProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.MemberEditorFragment fragment) {
			injectMembersFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.AvatarPickerFragment view) {
			injectMembersView(view);
		}

		/**
		 * The last argument comes from downloadsLicenseProvider, the same field
		 * NorvatorDownloadService reads for its full-storage event.
		 */
		@Override
		public BackoffDialogHandler provideBackoffDialogHandler() {
			// Builds a new BackoffDialogHandler through the module on each call.
			return BackoffDialogHandlerFactory.provideBackoffDialogHandler(exApplicationModule, applicationProvider.get(), connectivityManagerProvider.get(), networkMonitorProvider.get(), appHelperProvider.get(), app.di.ScopeFactory.provideScope(coroutinesModule), translationsProvider.get(), downloadsLicenseProvider.get());
		}

		@Override
		public void inject(AudioTextTrackSelectionView view) {
			injectAudioTextTrackSelectionView(view);
		}

		@Override
		public PlayerStatsReporter providePlayerStatsReporter() {
			return statisticsProvider.get();
		}

		@Override
		public void inject(MyFirebaseMessagingService service) {
			injectMyFirebaseMessagingService(service);
		}

		/**
		 * Built on every call. It resolves the ConsentManager through provideCacheBackend() and
		 * the ZenvotoApi through zenvotoClient(), not through their provider fields.
		 */
		@Override
		public LogoutHandler provideSessionInvalidator() {
			return new LogoutHandler(dpSettingsProvider.get(), tvApiRepositoryProvider.get(), provideCacheBackend(), dpActionsProvider.get(), localStateProvider.get(), sessionManagerProvider.get(), apiClientProvider.get(), gsonProvider.get(), zenvotoClient(), amplitudeTrackerProvider.get(), castDeviceHelperProvider.get());
		}

		@Override
		public void inject(SuggestionsView view) {
			injectSuggestionsView(view);
		}

		@Override
		public DeviceRepository provideDeviceRepository() {
			return dpActionsProvider.get();
		}

		/**
		 * Sets nothing on InboxFragment.
		 */
		@Override
		public void inject(inbox.InboxFragment instance) {}

		@Override
		public MirrorPlayerProvider provideMirrorPlayerProvider() {
			return castPlayerProvider.get();
		}

		/**
		 * Goes to the module on each call instead of analyticsCollectorProvider.
		 */
		@Override
		public AnalyticsCollector provideAnalyticsCollector() {
			return AnalyticsCollectorFactory.provideAnalyticsCollector(simplePlayerModule);
		}

		@Override
		public SmartLibSession provideSmartLibSession() {
			return playbackRepositoryProvider.get();
		}

		@Override
		public AuthInterceptor provideAuthInterceptor() {
			return urlResolverProvider.get();
		}

		@Override
		public CastViewRepository provideCastViewRepository() {
			return castManagerProvider.get();
		}

		@Override
		public void inject(app.navbar.TvApiFilterView instance) {
			injectTranslatedItem(instance);
		}

		@Override
		public ApiProviders provideApiProviders() {
			return dpManagerProvider.get();
		}

		@Override
		public AssetLabelDecorator provideAssetLabelDecorator() {
			return contentRepositoryProvider.get();
		}

		/**
		 * Here userDataProvider names the field, so this returns the UserDataProvider built in
		 * initialize2.
		 */
		@Override
		public UserDataProvider userDataProvider() {
			return userDataProvider.get();
		}

		@Override
		public StatsAdapter provideStatsAdapter() {
			return playerAnalyticsProvider.get();
		}

		@Override
		public void inject(SplashActivity activity) {
			injectSplashActivity(activity);
		}

		@Override
		public void inject(ui.offers.PackageOfferFragment instance) {
			injectSessionFragment(instance);
		}

		@Override
		public void inject(downloads.ui.DownloadQualityFragment view) {
			injectDownloadsView(view);
		}

		@Override
		public SmartLibManager provideSmartLibManager() {
			return mediaInfoProvider.get();
		}

		@Override
		public CurrentAssetInfoFlowDelegate provideCurrentAssetInfoFlowDelegate() {
			return utilsHelperProvider.get();
		}

		@Override
		public void inject(ui.ToolbarActivity activity) {
			injectFlavoredActivity(activity);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.details.DetailsAdapter fragment) {
			injectDetailsFragment(fragment);
		}

		@Override
		public void inject(NotificationReceiver receiver) {
			injectNotificationReceiver(receiver);
		}

		@Override
		public void inject(app.debug.DebugInfoDialog view) {
			injectFormView(view);
		}

		/**
		 * The ServiceLocator from the lambda in initialize3, which the splash injector and several
		 * factories also read.
		 */
		@Override
		public ServiceLocator provideServiceLocator() {
			return dpControllerProvider.get();
		}

		@Override
		public StopMarkerRepository provideStopMarkerRepository() {
			return msqControllerProvider.get();
		}
	}

	/**
	 * A child component that plus(...) creates for app.navbar.BaseActivity. It keeps the parent
	 * and one app.cast2.CastMenuFactory, and reads the parent's package-private provider fields
	 * and helper methods directly.
	 */
	private static final class CastDialogComponentImpl implements app.di3.CastDialogComponent {
		private final CastDialogComponentImpl castDialogComponentImpl = this;

		private final ExApplicationComponentImpl exApplicationComponentImpl;

		private final app.cast2.CastMenuFactory castDialogModule;

		/**
		 * Stores the parent and the module; no providers of its own are built, so each injection
		 * reads the parent's fields at that moment.
		 */
		CastDialogComponentImpl(ExApplicationComponentImpl exApplicationComponentImpl, app.cast2.CastMenuFactory castDialogModule) {
			this.exApplicationComponentImpl = exApplicationComponentImpl;
			this.castDialogModule = castDialogModule;
		}

		/**
		 * The first ten setters match the parent's activity injectors. The four extra members are
		 * the cast menu popup, ApiProviders as the web request, AuthSession as the session handler
		 * and a new MemberIconController from toolbarState().
		 */
		@CanIgnoreReturnValue
		private app.navbar.BaseActivity injectCastDialogActivity(app.navbar.BaseActivity activity) {
			activity.setDeepLinkManager(exApplicationComponentImpl.deepLinkHandlerProvider.get());
			activity.setTranslator(exApplicationComponentImpl.translationsProvider.get());
			activity.setZenvotoEventFlow(exApplicationComponentImpl.deepLinkFlowProvider.get());
			activity.setCacheCleaner(exApplicationComponentImpl.localStateProvider.get());
			activity.setLogOutEvent(exApplicationComponentImpl.tvApiUseCaseProvider.get());
			activity.setCanPlayAsset(exApplicationComponentImpl.mainDelegate());
			activity.setZenvotoHelper(exApplicationComponentImpl.zenvotoProvider.get());
			activity.setSharedPrefs(exApplicationComponentImpl.dpSettingsProvider.get());
			activity.setProvisionRepository(exApplicationComponentImpl.provideCacheBackend());
			activity.setPermissionManager(exApplicationComponentImpl.dpFormatterProvider.get());
			// castDialogPresenter() builds a new CastMenuPopup for each activity injected.
			activity.setCastDialog(castDialogPresenter());
			activity.setWebRequest(exApplicationComponentImpl.dpManagerProvider.get());
			activity.setSessionHandler(exApplicationComponentImpl.tvApiRepositoryProvider.get());
			activity.setComponentIconProvider(exApplicationComponentImpl.toolbarState());
			return activity;
		}

		@Override
		public void inject(app.navbar.BaseActivity activity) {
			injectCastDialogActivity(activity);
		}

		/**
		 * Builds the popup through CastDialogFactory from the module, the parent's
		 * app.cast2.CastController, a window manager from WindowManagerFactory and the translator.
		 */
		app.cast2.CastMenuPopup castDialogPresenter() {
			return app.cast2.CastDialogFactory.provideDialog(castDialogModule, exApplicationComponentImpl.castDeviceProvider.get(), app.cast2.WindowManagerFactory.provideWindowManager(castDialogModule), exApplicationComponentImpl.translationsProvider.get());
		}
	}
}
