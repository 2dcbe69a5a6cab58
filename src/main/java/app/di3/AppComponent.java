package app.di3;

import T1.q0_2;
import Z1.g0_2;
import accessibility.AccessibilityHelper;
import android.app.Application;
import android.net.ConnectivityManager;
import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import app.api.ApiProviders;
import app.bookmark.BookmarkManager;
import app.cache.AssetDataLoader;
import app.cache.CurrentAssetInfoFlowDelegate;
import app.cache.F0_2;
import app.cast2.CastViewRepository;
import app.cast2.app.session.CastController;
import app.channel.bouquet.BouquetRepository;
import app.channel.bouquet.EntitlementsRepository;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.consent.ConsentManager;
import app.consent.ProvisionCache;
import app.devices.repository.DeviceRepository;
import app.di.factories.AssetLabelDecorator;
import app.di2.PermissionChecker;
import app.di2.ServiceLocator;
import app.di2.Translator;
import app.heartbeat.HeartbeatController;
import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;
import app.navbar.AuthSession;
import app.network.NetworkConnectivityMonitor;
import app.norvator.tv.norvator.cast.CastView;
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.norvator.tv.norvator.model.common.AppName;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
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
import app.playback.StopMarkerController;
import app.playback2.SmartLibSession;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.di.Q_2;
import app.session2.SmartLibManager;
import app.translations.TranslationsLoader;
import app.ui.common.StatsAdapter;
import app.vallenor.ParentalControlChecker;
import app.zenvoto.ZenvotoPushApi;
import cast.CastPlayer;
import cdn.CdnCallbackManager;
import favourites.FavouritesCache;
import kotlinx.coroutines.CoroutineScope;
import playerstats.PlayerStatsReporter;
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;
import tv.norvator.shorts.ShortsView;
import androidx.lifecycle.LifecycleObserver;
import app.session.LogoutHandler;
import app.startup.AppStartup;
import sync.SyncManager;

/**
 * The application component: what the app and its screens take from the object graph. Built by
 * DaggerExApplicationComponent.builder().appModule(AppModule(application)).build() in ExApplication.
 */
public interface AppComponent {
	ZenvotoPushApi zenvoto();

	ProvisionCache sessionManager();

	S0.j_2 msqRepository();

	Q_2 provideSessionStore();

	CdnCallbackManager provideLocalStore();

	s1.e simplePlayer();

	o.h_2 playerPreferences();

	CastPlayer castOptions();

	FavouritesCache provideTrackRepository();

	ParentalControlChecker provideAnalyticsRepository();

	UserAgentInterceptor urlConfig();

	i1.f_2 subtitlesConfig();

	MediaParametersFactory provideMediaParametersFactory();

	app.devices.repository.TvApiService provideFeatureFlags();

	CoroutineScope provideCoroutineScope();

	H.k_2 appStarter();

	NorvatorBandwidthMeter playerConfig();

	Translator translations();

	AppName appName();

	StopMarkerController provideFileCache();

	AppPreferences provideSharedPrefs();

	FeatureConfig provideLogger();

	W0.b_2 provideCacheStore();

	K1.a_2 assetService();

	DefaultRenderersFactory provideRenderersFactory();

	T1.u_2 tvApiUseCase();

	p0.b_2 secureClient();

	AuthSession tvApiRepository();

	AssetCuePoints provideCuePoints();

	AssetDataLoader provideLocalizer();

	T1.a_2 tvApiConfig();

	NetworkConnectivityMonitor provideDeviceRepository();

	L1.e userActions();

	AccessibilityHelper provideCrashReporter();

	F0_2 exAppConfig();

	AudioAttributes getAudioAttributes();

	BookmarkManager provideMessenger();

	app.playback2.SessionFactory provideUserProfile();

	EntitlementsRepository provideEntitlementsRepository();

	BouquetRepository provideRemoteConfig();

	PermissionChecker provideSearchHistory();

	CastController castDevice();

	LoadControl provideLoadControl();

	ConsentManager provideCacheBackend();

	Application provideApplication();

	ConnectivityManager provideConnectivityManager();

	S0.r_2 msqRefresher();

	v.a_2 viewModelFactory();

	HeartbeatController provideNetworkClient();

	g1.r_2 castDialogComponent(g1.t castDialogModule);

	TranslationsLoader translationsLoader();

	O1.b_2 connectionWorker();

	PlayerStatsReporter provideVideoRepository();

	F2.h_2 assetResolver();

	DeviceRepository provideTimeSource();

	w1.b_2 castPlayer();

	AnalyticsCollector provideAnalyticsCollector();

	SmartLibSession provideBillingManager();

	AuthInterceptor provideSecureStore();

	CastViewRepository provideDeviceModule();

	ApiProviders dpManager();

	AssetLabelDecorator provideLocalization();

	UserDataProvider userDataProvider();

	StatsAdapter provideNetworkPolicy();

	SmartLibManager mediaInfo();

	CurrentAssetInfoFlowDelegate provideReceiptStore();

	ServiceLocator provideTheme();

	void inject(A2.o_2 instance);

	void inject(g2.l_2 fragment);

	void inject(E2.o_2 instance);

	void inject(t0.c_2 fragment);

	void inject(app.norvator.tv.norvator.tvapi.discovery.a_2 adapter);

	void inject(BingeWatchingView view);

	void inject(i.h_2 view);

	void inject(CastView view);

	void inject(app.norvator.tv.norvator.cast.a_2 instance);

	void inject(Y0.d instance);

	void inject(app.norvator.tv.norvator.playback.exo2.a_2 view);

	void inject(ScannerInformationActivity activity);

	void inject(PlayerControlsView view);

	void inject(g0_2 view);

	void inject(TenSecSeekView view);

	void inject(g.e instance);

	void inject(s.l_2 instance);

	void inject(E2.e view);

	void inject(TopComponentToolbar toolbar);

	void inject(SlotMachineGuideProgramsItemView view);

	void inject(app.norvator.tv.norvator.tvapi.d fragment);

	void inject(NoConnectionActivity activity);

	void inject(L1.I_2 fragment);

	void inject(app.norvator.tv.norvator.tvapi.tv.comons.d view);

	void inject(PhantomPlayerActivity activity);

	void inject(v0.e fragment);

	void inject(A2.f_2 instance);

	void inject(q0_2 instance);

	void inject(NorvatorDownloadService service);

	void inject(n2.w_2 fragment);

	void inject(V1.b_2 fragment);

	void inject(DiscoveryRowView view);

	void inject(ForceUpdateActivity activity);

	void inject(W1.i_2 view);

	void inject(WebPageActivity activity);

	void inject(ShortsView view);

	void inject(c2.d view);

	void inject(A2.j_2 instance);

	void inject(PlayerToolbarView view);

	void inject(DownloadQualityView view);

	void inject(H1.e instance);

	void inject(OfflinePlayerActivity activity);

	void inject(x0.b_2 activity);

	void inject(M1.c_2 instance);

	void inject(app.norvator.tv.norvator.tvapi.members.l_2 item);

	void inject(g.d instance);

	void inject(j2.i_2 view);

	void inject(app.norvator.tv.norvator.tvapi.members.d fragment);

	void inject(app.norvator.tv.norvator.tvapi.members.g_2 view);

	void inject(AudioTextTrackSelectionView view);

	void inject(MyFirebaseMessagingService service);

	void inject(SuggestionsView view);

	void inject(N2.d instance);

	void inject(H2.a_2 instance);

	void inject(SplashActivity activity);

	void inject(Z0.f_2 instance);

	void inject(C.e view);

	void inject(S1.b_2 activity);

	void inject(app.norvator.tv.norvator.tvapi.details.g_2 fragment);

	void inject(NotificationReceiver receiver);

	void inject(L1.N_2 view);

	// Members ExApplication takes at start-up (no binding in DaggerExApplicationComponent yet).
	SyncManager provideSyncManager();

	AppStartup provideAppStartup();

	LifecycleObserver provideProcessObserver();

	LifecycleObserver provideAppStateObserver();

	LifecycleObserver provideLifecycleObserver();

	LifecycleObserver provideForegroundObserver();

	LogoutHandler provideSessionInvalidator();
}
