package app.norvator.tv.norvator;

import C1.C_2;

import F2.m_2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import L1.L_2;

import R0.h_2;

import T1.X_2;
import T1.q0_2;
import T1.s0_2;
import T1.w_2;
import T1.y_2;

import W.F_2;
import W.G_2;
import W.H_2;
import W.I_2;
import W.P_2;
import W.T_2;
import W.U_2;
import W.Y_2;
import W.Z_2;
import W.b0_2;
import W.d;
import W.d0_2;
import W.i0_2;
import W.j0_2;
import W.k0_2;

import Z1.g0_2;
import Z1.h0_2;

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
import app.norvator.tv.norvator.migration_process.rebranding.o_2;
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

import app.parentalcontrol.t;

import app.devices.repository.j_2;

import com.google.android.gms.cast.framework.CastContext;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import app.vallenor.l_2;

import app.zenvoto.f_2;

import app.di3.D_2;
import app.di3.g_2;
import app.di3.i_2;
import app.di3.s_2;
import app.di3.v_2;

import app.discovery.E_2;

import app.inbox.message.n_2;

import app.library.u_2;

import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Cipher;

import kotlin.Unit;

import app.download7.p_2;
import app.download7.r_2;

import app.cast3.a0_2;
import app.cast3.c0_2;

import app.shorts.x_2;

import app.settings.K_2;

import app.cache.F0_2;
import app.cache.G0_2;
import app.cache.H0_2;
import app.cache.N0;
import app.cache.O0;
import app.cache.Q0_2;
import app.cache.T0_2;
import app.cache.U0_2;
import app.cache.q_2;

import app.player.di.B_2;
import app.player.di.M_2;
import app.player.di.Q_2;
import app.player.di.S_2;
import app.player.di.k_2;

import tv.norvator.download_to_go.database.DownloadsDatabase;
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;
import tv.norvator.shorts.ShortsView;

import app.deeplink2.e;
import app.di.runtime.LazySingletonProvider;
import app.di.runtime.Preconditions2;
import app.di.runtime.MapProviderFactory;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.Flow;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

public final class DaggerExApplicationComponent {
	/**
	 * Each call returns a fresh Builder. Modules that build() creates are never shared between
	 * components built from different Builders.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Collects the modules for one component. The constructor is private, so builder() is the only
	 * way to get one. exApplicationModule is the only field with a setter; every other field is
	 * only ever set inside build().
	 */
	public static final class Builder {
		private X7.a_2 amplitudeModule;

		private P1.a_2 castControllerModule;

		private R0.a_2 coroutinesModule;

		private d dPModule;

		private e8.a_2 databaseModule;

		private e deepLinkModule;

		private R0.d downloadNetworkModule;

		private e8.e downloadToGoModule;

		private f_2 zenvotoModule;

		private i_2 exApplicationModule;

		private H.e flavorConstantsModule;

		private B.a_2 jsonModule;

		private R0.f_2 managersModule;

		private K0.f_2 membersModule;

		private S0.b_2 msqControllersModule;

		private T.b_2 networkModule;

		private k_2 oroApiModule;

		private Z.a_2 securityModule;

		private B_2 simplePlayerModule;

		private M_2 statisticsModule;

		private S_2 trailerModule;

		private h_2 translationsModule;

		private B.e utilsModule;

		/**
		 * Returns a new component on every call. Modules created here stay in the Builder's
		 * fields. A second build() on the same Builder therefore reuses those module objects but
		 * still returns a component with its own provider fields.
		 */
		public g_2 build() {
			if (castControllerModule == null) {
				castControllerModule = new P1.a_2();
			}
			if (msqControllersModule == null) {
				msqControllersModule = new S0.b_2();
			}
			if (flavorConstantsModule == null) {
				flavorConstantsModule = new H.e();
			}
			if (coroutinesModule == null) {
				coroutinesModule = new R0.a_2();
			}
			if (translationsModule == null) {
				translationsModule = new h_2();
			}
			// exApplicationModule is the one module build() never creates, so it has to be set
			// through its setter before build(). No other module has a setter, so on the first
			// build() each of the other fields is null and gets a new default instance.
			Preconditions2.requireSet(exApplicationModule, i_2.class);
			if (dPModule == null) {
				dPModule = new d();
			}
			if (zenvotoModule == null) {
				zenvotoModule = new f_2();
			}
			if (jsonModule == null) {
				jsonModule = new B.a_2();
			}
			if (networkModule == null) {
				networkModule = new T.b_2();
			}
			if (managersModule == null) {
				managersModule = new R0.f_2();
			}
			if (deepLinkModule == null) {
				deepLinkModule = new e();
			}
			if (statisticsModule == null) {
				statisticsModule = new M_2();
			}
			if (simplePlayerModule == null) {
				simplePlayerModule = new B_2();
			}
			if (trailerModule == null) {
				trailerModule = new S_2();
			}
			if (securityModule == null) {
				securityModule = new Z.a_2();
			}
			if (utilsModule == null) {
				utilsModule = new B.e();
			}
			if (membersModule == null) {
				membersModule = new K0.f_2();
			}
			if (downloadNetworkModule == null) {
				downloadNetworkModule = new R0.d();
			}
			if (databaseModule == null) {
				databaseModule = new e8.a_2();
			}
			if (downloadToGoModule == null) {
				downloadToGoModule = new e8.e();
			}
			if (amplitudeModule == null) {
				amplitudeModule = new X7.a_2();
			}
			if (oroApiModule == null) {
				oroApiModule = new k_2();
			}
			// Argument order must match the constructor's 23 parameters. All 23 module types
			// differ, so swapping two arguments fails to compile instead of miswiring.
			return new ExApplicationComponentImpl(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
		}

		public Builder exApplicationModule(i_2 exApplicationModule) {
			// Returns this so the setter can be chained before build().
			this.exApplicationModule = Preconditions2.requireInstance(exApplicationModule);
			return this;
		}

		private Builder() {}
	}

	/**
	 * Holds one provider field per binding. Every field is assigned once, in the initialize steps
	 * the constructor calls. They are read afterwards by the inject methods, the accessors and
	 * CastDialogComponentImpl.
	 */
	private static final class ExApplicationComponentImpl implements g_2 {
		InjectionProvider<MutableStateFlow<Locale>> localeFlowProvider;

		InjectionProvider<b0.a_2> securityHelperProvider;

		InjectionProvider<DownloadManager> downloadManagerProvider;

		InjectionProvider<X_2> tvApiViewModelProvider;

		InjectionProvider<i0_2> msqHelperProvider;

		InjectionProvider<StateFlow<Locale>> localeProvider;

		InjectionProvider<b0.d> secureStorageProvider;

		InjectionProvider<DownloadNotificationHelper> downloadNotificationHelperProvider;

		InjectionProvider<i.c_2> imageServiceProvider;

		InjectionProvider<ExApplication> exApplicationProvider;

		InjectionProvider<b0_2> dpFormatterProvider;

		InjectionProvider<OkHttpClient> apiClientProvider;

		InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;

		InjectionProvider<Boolean> flavorFlagProvider;

		InjectionProvider<I0.h_2> splashViewModelProvider;

		InjectionProvider<N0> statusProvider;

		InjectionProvider<e0.a_2> zenvotoClientProvider;

		InjectionProvider<d8.e> downloadsConfigProvider;

		InjectionProvider<l_2> layoutHelperProvider;

		InjectionProvider<t> startupViewModelProvider;

		InjectionProvider<X.c_2> dpContextProvider;

		InjectionProvider<T1.b_2> appHelperProvider;

		InjectionProvider<r_2> downloadsTrackerProvider;

		InjectionProvider<E_2> discoveryViewModelProvider;

		InjectionProvider<F2.f_2> assetLoaderProvider;

		InjectionProvider<MutableStateFlow<Consumable<f0.a_2>>> deepLinkFlowProvider;

		InjectionProvider<MutableSharedFlow<Unit>> refreshEventsProvider;

		InjectionProvider<DownloadsDatabase> downloadsDatabaseProvider;

		InjectionProvider<c0.a_2> dpActionsProvider;

		InjectionProvider<Boolean> deviceFlagProvider;

		InjectionProvider<UserDataProvider> userDataProvider;

		InjectionProvider<Flow<Unit>> refreshFlowProvider;

		InjectionProvider<d8.c_2> downloadsUserProvider;

		InjectionProvider<F2.k_2> castDeviceHelperProvider;

		InjectionProvider<m_2> assetFlagsProvider;

		InjectionProvider<q_2> userStateProvider;

		InjectionProvider<S0.q_2> msqStateProvider;

		InjectionProvider<ConnectivityManager> connectivityManagerProvider;

		InjectionProvider<F2.h_2> assetResolverProvider;

		InjectionProvider<k0_2> dpNotifierProvider;

		InjectionProvider<f0.b_2> userInfoProvider;

		InjectionProvider<y_2> tvApiStateProvider;

		InjectionProvider<p_2> downloadsStorageProvider;

		InjectionProvider<I.a_2> assetInfoProvider;

		InjectionProvider<n0.a_2> fcmHandlerProvider;

		InjectionProvider<MutableStateFlow<Integer>> zenvotoCountFlowProvider;

		InjectionProvider<T1.t> tvApiRepositoryProvider;

		InjectionProvider<l8.f_2> downloadsPreferencesProvider;

		InjectionProvider<X0.b_2> contentApiProvider;

		InjectionProvider<F2.b_2> assetStateProvider;

		InjectionProvider<Integer> dpIdProvider;

		InjectionProvider<z0.i_2> loginRepositoryProvider;

		InjectionProvider<x.a_2> networkStateProvider;

		InjectionProvider<K_2> pageViewModelProvider;

		InjectionProvider<F2.d> assetApiProvider;

		InjectionProvider<String> dpKeyProvider;

		InjectionProvider<z.a_2> deepLinkHandlerProvider;

		InjectionProvider<T.r_2> networkMonitorProvider;

		InjectionProvider<u_2> routeViewModelProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.f_2> migrationStateProvider;

		InjectionProvider<e0.c_2> zenvotoConfigProvider;

		InjectionProvider<T1.u_2> tvApiUseCaseProvider;

		InjectionProvider<String> dpPackageProvider;

		InjectionProvider<app.norvator.tv.norvator.tvapi.library.collection.i_2> collectionViewModelProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.h_2> migrationHandlerProvider;

		InjectionProvider<MutableStateFlow<String>> stringFlowProvider;

		InjectionProvider<U_2> dpWrapperProvider;

		InjectionProvider<U0.e> notificationChannelProvider;

		InjectionProvider<y0.i_2> dpActionsViewModelProvider;

		InjectionProvider<z2.i_2> mainViewModelProvider;

		InjectionProvider<e0.d> zenvotoProvider;

		InjectionProvider<T_2> dpServiceProvider;

		InjectionProvider<d8.i_2> downloadsRepositoryProvider;

		InjectionProvider<m2.l_2> contentViewModelProvider;

		InjectionProvider<F2.r_2> assetRemoteProvider;

		InjectionProvider<Y.c_2> networkServiceProvider;

		InjectionProvider<Boolean> castEnabledProvider;

		InjectionProvider<f8.b_2> downloadsDaoProvider;

		InjectionProvider<String> dpLabelProvider;

		InjectionProvider<D2.h_2> playerViewModelProvider;

		InjectionProvider<String> dpNameProvider;

		InjectionProvider<CastContext> castContextProvider;

		InjectionProvider<d8.g_2> downloadsSettingsProvider;

		InjectionProvider<m0.b_2> mediaStateProvider;

		InjectionProvider<C2.d> translationsViewModelProvider;

		InjectionProvider<w_2> nameConfigProvider;

		InjectionProvider<MediaRouter> mediaRouterProvider;

		InjectionProvider<h8.a_2> downloadsCleanerProvider;

		InjectionProvider<q2.y_2> channelViewModelProvider;

		InjectionProvider<Y0.i_2> screenViewModelProvider;

		InjectionProvider<ContentResolver> contentResolverProvider;

		InjectionProvider<MediaRouteSelector> mediaRouteSelectorProvider;

		InjectionProvider<i8.f_2> downloadServiceHelperProvider;

		InjectionProvider<app.members.O_2> membersViewModelProvider;

		InjectionProvider<Z0.i_2> sessionScreenViewModelProvider;

		InjectionProvider<String> resolverIdProvider;

		InjectionProvider<p.g_2> platformServiceProvider;

		InjectionProvider<d8.f_2> downloadsQualityProvider;

		InjectionProvider<NotificationManagerCompat> notificationManagerProvider;

		InjectionProvider<L1.K_2> formViewModelProvider;

		InjectionProvider<z2.d> headersProvider;

		InjectionProvider<Boolean> castFlagProvider;

		InjectionProvider<d8.b_2> downloadsLicenseProvider;

		InjectionProvider<Boolean> dpFlagProvider;

		InjectionProvider<E2.a_2> accountViewModelProvider;

		InjectionProvider<Gson> gsonProvider;

		InjectionProvider<Boolean> castAvailableProvider;

		InjectionProvider<CacheDataSource.Factory> cacheDataSourceFactoryProvider;

		InjectionProvider<M2.u_2> watchHelperProvider;

		InjectionProvider<Q1.f_2> navigatorViewModelProvider;

		InjectionProvider<M5.a_2> jsonAdapterProvider;

		InjectionProvider<g1.l_2> castManagerProvider;

		InjectionProvider<AudioAttributes> audioAttributesProvider;

		InjectionProvider<String> dpTitleProvider;

		InjectionProvider<i0.e> inboxViewModelProvider;

		InjectionProvider<X.e> networkEnvProvider;

		InjectionProvider<c0.d> dpSourceProvider;

		InjectionProvider<u1.a_2> playerAnalyticsProvider;

		InjectionProvider<S0.u_2> msqUpdaterProvider;

		InjectionProvider<n_2> messagesViewModelProvider;

		InjectionProvider<j_2> networkHandlerProvider;

		InjectionProvider<CoroutineScope> statisticsScopeProvider;

		InjectionProvider<N1.e> mediaInfoProvider;

		InjectionProvider<e2.d> contentLoaderProvider;

		InjectionProvider<V0.b_2> connectionViewModelProvider;

		InjectionProvider<d0.b_2> translationsLoaderProvider;

		InjectionProvider<V.a_2> statisticsProvider;

		InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

		InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;

		InjectionProvider<C.h_2> downloadsViewModelProvider;

		InjectionProvider<Application> applicationProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.rebranding.g_2> rebrandingStateProvider;

		InjectionProvider<A0.b_2> accountServiceProvider;

		InjectionProvider<p8.e> playerConfigProvider;

		InjectionProvider<ExoPlayer> trailerPlayerProvider;

		InjectionProvider<D.c_2> downloadPlayerHelperProvider;

		InjectionProvider<M.b_2> flavorProvider;

		InjectionProvider<o_2> rebrandingProvider;

		InjectionProvider<OkHttpClient.Builder> clientBuilderProvider;

		InjectionProvider<Boolean> playerFlagProvider;

		InjectionProvider<T.t> networkApiProvider;

		InjectionProvider<r1.p_2> offlineSessionProvider;

		InjectionProvider<H.o_2> dpSettingsProvider;

		InjectionProvider<T1.B_2> tvApiProvider;

		InjectionProvider<z0.g_2> loginHelperProvider;

		InjectionProvider<i1.f_2> subtitlesConfigProvider;

		InjectionProvider<U.b_2> urlResolverProvider;

		InjectionProvider<E1.h_2> offlinePlayerViewModelProvider;

		InjectionProvider<org.brarora.bb.g_2> bbProcessorProvider;

		InjectionProvider<OkHttpClient> defaultClientProvider;

		InjectionProvider<d0.a_2> translationsReaderProvider;

		InjectionProvider<Q_2> playerStatisticsProvider;

		InjectionProvider<k8.a_2> downloadApiProvider;

		InjectionProvider<Z1.i0_2> downloadQualityViewModelProvider;

		InjectionProvider<CoroutineScope> coroutineScopeProvider;

		InjectionProvider<z0.k_2> loginApiProvider;

		InjectionProvider<J.b_2> contentManagerProvider;

		InjectionProvider<s1.e> simplePlayerProvider;

		InjectionProvider<k8.b_2> downloadLicenseServiceProvider;

		InjectionProvider<H0.a_2> profileHelperProvider;

		InjectionProvider<d0.f_2> translationStoreProvider;

		InjectionProvider<F1.c_2> sessionManagerProvider;

		InjectionProvider<J.g_2> contentFormatterProvider;

		InjectionProvider<p8.g_2> playerListenerProvider;

		InjectionProvider<l8.a_2> downloadsHandlerProvider;

		InjectionProvider<E0.i_2> scannerViewModelProvider;

		InjectionProvider<d0_2> translationsProvider;

		InjectionProvider<a0.a_2> dpParserProvider;

		InjectionProvider<J.d> contentRepositoryProvider;

		InjectionProvider<tv.norvator.shorts.a_2> shortsPlayerProvider;

		InjectionProvider<l8.i_2> downloadsCleanupProvider;

		InjectionProvider<L0.e> settingsViewModelProvider;

		InjectionProvider<Integer> dpNumberProvider;

		InjectionProvider<OkHttpClient> amplitudeClientProvider;

		InjectionProvider<S0.j_2> msqRepositoryProvider;

		InjectionProvider<LoadControl> loadControlProvider;

		InjectionProvider<l8.l_2> downloadsSyncProvider;

		InjectionProvider<h2.l_2> languageViewModelProvider;

		InjectionProvider<H.b_2> dpBaseProvider;

		InjectionProvider<T7.a_2> amplitudeApiProvider;

		InjectionProvider<F0_2> exAppConfigProvider;

		InjectionProvider<OkHttpClient> v1ClientProvider;

		InjectionProvider<LifecycleOwner> lifecycleOwnerProvider;

		InjectionProvider<p2.c_2> tvApiSettingsViewModelProvider;

		InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> networkContextProvider;

		InjectionProvider<T1.a_2> tvApiConfigProvider;

		InjectionProvider<LiveData<g1.w_2>> castStateLiveDataProvider;

		InjectionProvider<v1.a_2> v1ApiProvider;

		InjectionProvider<Y1.a_2> detailsHelperProvider;

		InjectionProvider<A.c_2> accountRepositoryProvider;

		InjectionProvider<Interceptor> interceptorProvider;

		InjectionProvider<T7.b_2> amplitudeConfigProvider;

		InjectionProvider<j1.c_2> playbackControllerProvider;

		InjectionProvider<v1.i_2> v1RepositoryProvider;

		InjectionProvider<Q0_2> utilsHelperProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.rebranding.q_2> rebrandingViewModelProvider;

		InjectionProvider<String> networkUrlProvider;

		InjectionProvider<V7.a_2> amplitudeMapperProvider;

		InjectionProvider<Z_2> dpFactoryProvider;

		InjectionProvider<OkHttpClient> plainClientProvider;

		InjectionProvider<app.norvator.tv.norvator.tvapi.details.h_2> detailsViewModelProvider;

		InjectionProvider<app.norvator.tv.norvator.migration_process.migration.j_2> migrationViewModelProvider;

		InjectionProvider<U.f_2> urlConfigProvider;

		InjectionProvider<T7.d> amplitudeTrackerProvider;

		InjectionProvider<MutableSharedFlow<DeletableType>> deletableEventsProvider;

		InjectionProvider<A1.a_2> remoteServiceProvider;

		InjectionProvider<V1.o_2> listingViewModelProvider;

		InjectionProvider<t2.b_2> infoViewModelProvider;

		InjectionProvider<G0_2> sharedStateProvider;

		InjectionProvider<P_2> dpControllerProvider;

		InjectionProvider<k.c_2> contentActionsProvider;

		InjectionProvider<y1.b_2> playbackRepositoryProvider;

		InjectionProvider<W1.r_2> linksViewModelProvider;

		InjectionProvider<String> oroApiUrlProvider;

		InjectionProvider<X.a_2> dpStateProvider;

		InjectionProvider<H.a_2> appFlagsProvider;

		InjectionProvider<f1.a_2> castOptionsProvider;

		InjectionProvider<g2.b_2> playerFactoryProvider;

		InjectionProvider<q2.q_2> memberSelectionViewModelProvider;

		InjectionProvider<W0.a_2> oroApiProvider;

		InjectionProvider<String> apiHostProvider;

		InjectionProvider<S0.m_2> msqManagerProvider;

		InjectionProvider<m.e> castHelperProvider;

		InjectionProvider<o.h_2> playerPreferencesProvider;

		InjectionProvider<t0.h_2> notificationsViewModelProvider;

		InjectionProvider<H.h_2> appDefaultsProvider;

		InjectionProvider<X.h_2> dpManagerProvider;

		InjectionProvider<CoroutineDispatcher> coroutineDispatcherProvider;

		InjectionProvider<P.d> playbackParamsProvider;

		InjectionProvider<F2.o_2> assetActionsProvider;

		InjectionProvider<v0.j_2> notificationSettingsViewModelProvider;

		InjectionProvider<J0.e> oroPageViewModelProvider;

		InjectionProvider<MutableSharedFlow<Unit>> unitEventsProvider;

		InjectionProvider<S0.a_2> msqSessionProvider;

		InjectionProvider<l1.e> castSessionProvider;

		InjectionProvider<K1.a_2> assetServiceProvider;

		InjectionProvider<r0.c_2> sessionViewModelProvider;

		InjectionProvider<D0.b_2> profileViewModelProvider;

		InjectionProvider<Integer> dpValueProvider;

		InjectionProvider<o.j_2> playerSettingsProvider;

		InjectionProvider<w1.b_2> castPlayerProvider;

		InjectionProvider<K0.d> membersConfigProvider;

		InjectionProvider<d1.j_2> layoutViewModelProvider;

		InjectionProvider viewModelMapProvider;

		InjectionProvider<c0.h_2> dpHandlerProvider;

		InjectionProvider<Interceptor> deepLinkInterceptorProvider;

		InjectionProvider<app.cast3.Q_2> castControllerProvider;

		InjectionProvider<K0.i_2> membersRepositoryProvider;

		InjectionProvider<b1.n_2> parserViewModelProvider;

		InjectionProvider<v.a_2> viewModelFactoryProvider;

		InjectionProvider<l.a_2> localStateProvider;

		InjectionProvider<OkHttpClient> deepLinkClientProvider;

		InjectionProvider<g1.h_2> castDeviceProvider;

		InjectionProvider<K0.h_2> membersProvider;

		InjectionProvider<S0.r_2> msqRefresherProvider;

		InjectionProvider<Cipher> cipherProvider;

		InjectionProvider<S0.p_2> msqControllerProvider;

		InjectionProvider<U0.c_2> notificationClientProvider;

		InjectionProvider<DatabaseProvider> databaseProvider;

		InjectionProvider<MutableSharedFlow<e1.a_2.b_2>> screenEventsProvider;

		InjectionProvider<J2.q_2> msqViewModelProvider;

		InjectionProvider<p0.b_2> secureClientProvider;

		InjectionProvider<c0.f_2> dpRepositoryProvider;

		InjectionProvider<F1.b_2> sessionInfoProvider;

		InjectionProvider<SimpleCache> simpleCacheProvider;

		InjectionProvider<s.j_2> toolbarStateProvider;

		InjectionProvider<r2.m_2> contentListViewModelProvider;

		InjectionProvider<L1.e> userActionsProvider;

		InjectionProvider<String> dpStringProvider;

		InjectionProvider<byte[]> keyBytesProvider;

		InjectionProvider<AppName> appNameProvider;

		InjectionProvider<l8.c_2> downloadsControllerProvider;

		InjectionProvider<z0.a_2> loginUseCaseProvider;

		InjectionProvider<y1.g_2> playbackSessionProvider;

		InjectionProvider<r.a_2> requestProvider;

		InjectionProvider<String> securityStringProvider;

		InjectionProvider<String> userAgentProvider;

		InjectionProvider<G.a_2> deviceManagerProvider;

		InjectionProvider<T0_2> apiServiceProvider;

		InjectionProvider<W0.b_2> oroRepositoryProvider;

		InjectionProvider<r.c_2> routeHandlerProvider;

		InjectionProvider<Charset> charsetProvider;

		InjectionProvider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider;

		InjectionProvider<G1.e> playerNavigatorProvider;

		InjectionProvider<e1.a_2> screenManagerProvider;

		/**
		 * Handed to each CastDialogComponentImpl so the dialog component reads this component's
		 * provider fields instead of building its own.
		 */
		private final ExApplicationComponentImpl exApplicationComponentImpl = this;

		/**
		 * Only nine modules are kept as fields: the ones that accessor and helper methods call
		 * after construction. The other fourteen are used only while the initialize steps run.
		 */
		private final R0.a_2 coroutinesModule;

		private final d dPModule;

		private final P1.a_2 castControllerModule;

		private final i_2 exApplicationModule;

		private final e8.e downloadToGoModule;

		private final B_2 simplePlayerModule;

		private final H.e flavorConstantsModule;

		private final T.b_2 networkModule;

		private final f_2 zenvotoModule;

		/**
		 * The field assignments come before the initialize calls. Those methods read their own
		 * parameters, which shadow these fields by name, so the fields matter only to methods
		 * called after construction.
		 */
		ExApplicationComponentImpl(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			this.coroutinesModule = coroutinesModule;
			this.dPModule = dPModule;
			this.castControllerModule = castControllerModule;
			this.exApplicationModule = exApplicationModule;
			this.downloadToGoModule = downloadToGoModule;
			this.simplePlayerModule = simplePlayerModule;
			this.flavorConstantsModule = flavorConstantsModule;
			this.networkModule = networkModule;
			this.zenvotoModule = zenvotoModule;
			// The initialize methods run in numeric order, not in the order they are declared in
			// this file. Each one passes provider fields assigned by earlier steps into new
			// factory calls. A field read before its assignment is still null, and that null would
			// be captured. For example, initialize4 passes sessionInfoProvider, which initialize3
			// assigns on its last line.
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
		 * Each inject helper sets members on the instance it is given and returns that same
		 * instance, so callers may ignore the return value.
		 */
		@CanIgnoreReturnValue
		private Z0.f_2 injectSessionFragment(Z0.f_2 instance) {
			Z0.g_2.a(instance, translationsProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private PhantomPlayerActivity injectPhantomPlayerActivity(PhantomPlayerActivity activity) {
			h1.e.a(activity, tvApiConfigProvider.get());
			return activity;
		}

		@CanIgnoreReturnValue
		private PlayerControlsView injectPlayerControlsView(PlayerControlsView view) {
			C1.w_2.b(view, translationsProvider.get());
			C1.w_2.a(view, flavorProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.cast.a_2 injectCastHelper(app.norvator.tv.norvator.cast.a_2 instance) {
			c0_2.a(instance, R0.b_2.c(coroutinesModule));
			return instance;
		}

		@CanIgnoreReturnValue
		private PlayerToolbarView injectPlayerToolbarView(PlayerToolbarView view) {
			C_2.c(view, translationsProvider.get());
			C_2.b(view, flavorProvider.get());
			C_2.a(view, playerSettingsProvider.get());
			return view;
		}

		/**
		 * Sets up the settings, translation and dp bindings that nearly every later step takes as
		 * input. The parameter list repeats the constructor's, and each parameter shadows the
		 * field of the same name.
		 */
		private void initialize(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			// applicationProvider comes first because most later factories take it, starting with
			// dpSettingsProvider two lines down.
			applicationProvider = LazySingletonProvider.lazy(f.k_2.a(exApplicationModule));
			flavorProvider = LazySingletonProvider.lazy(H.f_2.a(flavorConstantsModule));
			dpSettingsProvider = LazySingletonProvider.lazy(G_2.a(dPModule, applicationProvider, flavorProvider));
			// bbProcessorProvider and coroutineScopeProvider must be set before
			// translationStoreProvider and translationsProvider, which take them a few lines down.
			bbProcessorProvider = R0.l_2.a(translationsModule);
			coroutineScopeProvider = R0.b_2.a(coroutinesModule);
			translationStoreProvider = LazySingletonProvider.lazy(R0.k_2.a(translationsModule, applicationProvider, coroutineScopeProvider));
			translationsProvider = LazySingletonProvider.lazy(R0.m_2.b(translationsModule, dpSettingsProvider, bbProcessorProvider, flavorProvider, translationStoreProvider));
			dpNumberProvider = W.M_2.a(dPModule);
			dpBaseProvider = LazySingletonProvider.lazy(W.k_2.a(dPModule, dpNumberProvider));
			networkContextProvider = T.g_2.a(networkModule, applicationProvider);
			interceptorProvider = LazySingletonProvider.lazy(T.f_2.a(networkModule, networkContextProvider));
			networkUrlProvider = T.p_2.a(networkModule, dpBaseProvider, flavorProvider);
			urlConfigProvider = U.g_2.a(networkUrlProvider);
			sharedStateProvider = LazySingletonProvider.lazy(H0_2.a());
			dpStateProvider = LazySingletonProvider.lazy(X.b_2.a(dpSettingsProvider));
			apiHostProvider = LazySingletonProvider.lazy(T.o_2.a(networkModule, dpSettingsProvider, flavorProvider));
			// dpManagerProvider takes interceptor, URL config, shared state, dp state and API host
			// providers, all assigned above in this method.
			dpManagerProvider = LazySingletonProvider.lazy(W.N_2.a(dPModule, applicationProvider, dpBaseProvider, interceptorProvider, urlConfigProvider, sharedStateProvider, dpStateProvider, apiHostProvider));
			unitEventsProvider = LazySingletonProvider.lazy(f.w_2.a(exApplicationModule));
			dpValueProvider = W.r_2.a(dPModule);
			dpHandlerProvider = LazySingletonProvider.lazy(W.J_2.a(dPModule, dpManagerProvider, unitEventsProvider, dpValueProvider));
			localStateProvider = LazySingletonProvider.lazy(l.b_2.a());
			msqControllerProvider = LazySingletonProvider.lazy(S0.f_2.a(msqControllersModule, dpHandlerProvider, dpSettingsProvider, localStateProvider));
			// dpRepositoryProvider needs translationsProvider from the top of this method.
			// requestProvider below and most later steps take dpRepositoryProvider.
			dpRepositoryProvider = LazySingletonProvider.lazy(H_2.a(dPModule, dpManagerProvider, dpSettingsProvider, translationsProvider));
			dpStringProvider = W.C_2.a(dPModule, dpSettingsProvider);
			requestProvider = LazySingletonProvider.lazy(r.b_2.a(dpRepositoryProvider, dpStringProvider));
		}

		@CanIgnoreReturnValue
		private H1.e injectTranslationsHolder(H1.e instance) {
			H1.f_2.b(instance, translationsProvider.get());
			H1.f_2.a(instance, dpSettingsProvider.get());
			return instance;
		}

		private void initialize10(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			sessionViewModelProvider = r0.d.a(sessionInfoProvider, dpSettingsProvider);
			layoutViewModelProvider = d1.k_2.a(dpSettingsProvider, dpParserProvider);
			parserViewModelProvider = b1.o_2.a(flavorProvider, dpParserProvider, dpSettingsProvider);
			msqRefresherProvider = LazySingletonProvider.lazy(S0.h_2.a(msqControllersModule, dpRepositoryProvider, localStateProvider, dpSettingsProvider));
			// msqViewModelProvider takes msqUpdaterProvider from initialize9, and
			// mediaStateProvider and playerNavigatorProvider from initialize8, so this step has to
			// run after both.
			msqViewModelProvider = J2.r_2.a(dpRepositoryProvider, msqSessionProvider, msqRepositoryProvider, msqManagerProvider, msqRefresherProvider, msqUpdaterProvider, contentManagerProvider, mediaStateProvider, playerNavigatorProvider, flavorProvider, dpSettingsProvider, localeProvider, appFlagsProvider);
			contentListViewModelProvider = r2.n_2.a(dpRepositoryProvider, contentRepositoryProvider);
			loginUseCaseProvider = z0.c_2.a(sessionInfoProvider, tvApiProvider, dpSettingsProvider);
			apiServiceProvider = U0_2.a(apiClientProvider, gsonProvider, sessionInfoProvider);
			// screenManagerProvider takes screenEventsProvider and contentApiProvider from
			// initialize8, and assetActionsProvider from initialize7.
			screenManagerProvider = LazySingletonProvider.lazy(R0.g_2.a(managersModule, coroutineScopeProvider, apiServiceProvider, assetActionsProvider, screenEventsProvider, contentApiProvider));
			msqHelperProvider = LazySingletonProvider.lazy(j0_2.a(msqManagerProvider, dpSettingsProvider));
			exApplicationProvider = f.o_2.a(exApplicationModule, applicationProvider);
			splashViewModelProvider = I0.i_2.a(loginUseCaseProvider, dpControllerProvider, dpNumberProvider, deepLinkHandlerProvider, flavorProvider, screenManagerProvider, msqHelperProvider, networkMonitorProvider, dpStateProvider, apiHostProvider, statisticsProvider, exApplicationProvider, dpSettingsProvider);
			startupViewModelProvider = b1.u_2.a(dpFormatterProvider, dpSettingsProvider, dpParserProvider, dpFactoryProvider, translationsProvider, flavorProvider, statisticsProvider);
			assetLoaderProvider = F2.g_2.a(dpSettingsProvider, tvApiRepositoryProvider);
			deviceFlagProvider = f.q_2.a(exApplicationModule, applicationProvider);
			assetFlagsProvider = F2.n_2.a(deviceFlagProvider, dpSettingsProvider);
			dpNotifierProvider = W.O_2.a(dPModule, dpManagerProvider, flavorProvider);
			fcmHandlerProvider = n0.b_2.a(coroutineScopeProvider, dpSettingsProvider, dpNotifierProvider, coroutineDispatcherProvider);
			assetStateProvider = F2.c_2.a(tvApiRepositoryProvider);
			assetApiProvider = F2.e.a(apiClientProvider, gsonProvider, headersProvider);
			migrationStateProvider = LazySingletonProvider.lazy(s_2.a(exApplicationModule));
			migrationHandlerProvider = LazySingletonProvider.lazy(app.norvator.tv.norvator.migration_process.migration.i_2.a(dpSettingsProvider, migrationStateProvider, applicationProvider, dpContextProvider));
			// mainViewModelProvider takes loginHelperProvider from initialize5 and
			// rebrandingStateProvider from initialize3, along with the migration providers set
			// just above.
			mainViewModelProvider = z2.j_2.a(sessionInfoProvider, dpSettingsProvider, msqStateProvider, assetLoaderProvider, assetFlagsProvider, flavorProvider, fcmHandlerProvider, coroutineDispatcherProvider, localStateProvider, zenvotoProvider, assetActionsProvider, appHelperProvider, assetStateProvider, loginHelperProvider, loginRepositoryProvider, assetApiProvider, translationsProvider, rebrandingStateProvider, migrationHandlerProvider, migrationStateProvider);
			assetRemoteProvider = F2.s_2.a(apiClientProvider, sessionInfoProvider, headersProvider, gsonProvider);
			playerViewModelProvider = D2.i_2.a(sessionInfoProvider, dpSettingsProvider, translationsProvider, assetLoaderProvider, assetApiProvider, playbackParamsProvider, translationsLoaderProvider, assetRemoteProvider, flavorProvider, translationsReaderProvider, dpFormatterProvider, zenvotoProvider, appHelperProvider, statisticsProvider);
		}

		@CanIgnoreReturnValue
		private ScannerInformationActivity injectScannerInformationActivity(ScannerInformationActivity activity) {
			E0.m_2.a(activity, translationsProvider.get());
			return activity;
		}

		private void initialize11(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			translationsViewModelProvider = C2.e.a(coroutineDispatcherProvider, translationsProvider);
			screenViewModelProvider = Y0.j_2.a(dpSettingsProvider, contentManagerProvider, screenManagerProvider, sessionInfoProvider, translationsProvider, localeProvider);
			sessionScreenViewModelProvider = Z0.j_2.a(msqSessionProvider, dpSettingsProvider, screenManagerProvider, sessionInfoProvider);
			formViewModelProvider = L_2.a(flavorProvider, nameConfigProvider, dpSettingsProvider);
			accountViewModelProvider = E2.b_2.a(dpSettingsProvider, sessionInfoProvider, dpFormatterProvider);
			navigatorViewModelProvider = Q1.g_2.a(playerNavigatorProvider);
			inboxViewModelProvider = i0.f_2.a(zenvotoProvider, translationsProvider, contentManagerProvider, zenvotoCountFlowProvider, localeProvider);
			messagesViewModelProvider = h0.o_2.a(zenvotoProvider, translationsProvider, deepLinkHandlerProvider, contentManagerProvider, localeProvider);
			connectionViewModelProvider = V0.c_2.a(translationsProvider, networkMonitorProvider, flavorProvider);
			downloadsViewModelProvider = C.i_2.a(downloadsControllerProvider, downloadsCleanupProvider, downloadsPreferencesProvider, downloadsSyncProvider, downloadsStorageProvider, downloadsSettingsProvider, downloadsQualityProvider, networkMonitorProvider, translationsProvider, deviceFlagProvider, downloadsConfigProvider);
			downloadPlayerHelperProvider = D.d.a(dpSettingsProvider, networkMonitorProvider, deviceManagerProvider, statisticsScopeProvider);
			offlineSessionProvider = LazySingletonProvider.lazy(r1.q_2.a(dpControllerProvider, msqControllerProvider, coroutineScopeProvider, downloadsDaoProvider, playbackRepositoryProvider, dpSettingsProvider));
			offlinePlayerViewModelProvider = E1.i_2.a(downloadsControllerProvider, downloadsSyncProvider, cacheDataSourceFactoryProvider, downloadPlayerHelperProvider, offlineSessionProvider, dpSettingsProvider, platformServiceProvider);
			downloadQualityViewModelProvider = Z1.j0_2.a(downloadsQualityProvider);
			profileHelperProvider = LazySingletonProvider.lazy(H0.b_2.a(sessionManagerProvider, apiClientProvider, dpSettingsProvider, gsonProvider, userDataProvider));
			scannerViewModelProvider = E0.j_2.a(dpRepositoryProvider, profileHelperProvider, dpSettingsProvider);
			settingsViewModelProvider = L0.f_2.a(flavorProvider, dpSettingsProvider, translationsProvider);
			languageViewModelProvider = h2.m_2.a(dpSettingsProvider, translationsProvider, localeProvider);
			tvApiSettingsViewModelProvider = p2.d.a(dpRepositoryProvider, translationsProvider, tvApiConfigProvider);
			accountRepositoryProvider = LazySingletonProvider.lazy(A.d.a(dpSettingsProvider, headersProvider, sessionInfoProvider, apiClientProvider, gsonProvider));
			rebrandingViewModelProvider = app.norvator.tv.norvator.migration_process.rebranding.r_2.a(dpSettingsProvider, translationsProvider, flavorProvider, accountRepositoryProvider);
			migrationViewModelProvider = app.norvator.tv.norvator.migration_process.migration.k_2.a(dpSettingsProvider, translationsProvider, flavorProvider);
			infoViewModelProvider = t2.c_2.a(dpRepositoryProvider, translationsProvider);
			oroApiUrlProvider = t1.m_2.a(oroApiModule, flavorProvider);
			// oroApiProvider takes oroApiUrlProvider from the line above. initialize12 passes that
			// same URL provider to oroRepositoryProvider.
			oroApiProvider = LazySingletonProvider.lazy(t1.n_2.a(oroApiModule, interceptorProvider, oroApiUrlProvider, dpSettingsProvider, urlConfigProvider));
		}

		@CanIgnoreReturnValue
		private ShortsView injectShortsView(ShortsView view) {
			x_2.d(view, translationsProvider.get());
			x_2.c(view, shortsPlayerProvider.get());
			x_2.a(view, applicationProvider.get());
			x_2.b(view, dpSettingsProvider.get());
			return view;
		}

		private void initialize12(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			appDefaultsProvider = LazySingletonProvider.lazy(app.di3.E_2.a(exApplicationModule));
			oroPageViewModelProvider = J0.f_2.a(applicationProvider, apiClientProvider, sessionInfoProvider, headersProvider, gsonProvider, oroApiProvider, assetLoaderProvider, dpSettingsProvider, appHelperProvider, translationsProvider, flavorProvider, assetFlagsProvider, statisticsProvider, fcmHandlerProvider, dpManagerProvider, appDefaultsProvider, msqHelperProvider, zenvotoProvider, assetApiProvider);
			profileViewModelProvider = D0.c_2.a(apiClientProvider, sessionInfoProvider, headersProvider, gsonProvider);
			// The map reads all 45 view-model provider fields at this point, so this call must
			// come after every one of them is assigned. The last two, oroPageViewModelProvider and
			// profileViewModelProvider, are set on the two lines just above. Moving this call
			// higher would hand null to builder.putProvider for them.
			viewModelMapProvider = viewModelMap(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule, downloadNetworkModule, databaseModule, downloadToGoModule, amplitudeModule, oroApiModule);
			viewModelFactoryProvider = LazySingletonProvider.lazy(v.b_2.a(viewModelMapProvider));
			cipherProvider = Z.c_2.a(securityModule);
			// secureClientProvider takes cipherProvider from the line above and
			// defaultClientProvider from initialize3.
			secureClientProvider = LazySingletonProvider.lazy(p0.c_2.a(gsonProvider, dpSettingsProvider, defaultClientProvider, cipherProvider, tvApiRepositoryProvider, coroutineScopeProvider));
			userActionsProvider = LazySingletonProvider.lazy(W.f_2.a(dPModule, dpSettingsProvider, translationsProvider, amplitudeMapperProvider));
			playbackSessionProvider = LazySingletonProvider.lazy(y1.h_2.a(statisticsProvider, dpSettingsProvider, statisticsScopeProvider, msqSessionProvider, playerAnalyticsProvider));
			oroRepositoryProvider = LazySingletonProvider.lazy(t1.l_2.a(oroApiModule, interceptorProvider, oroApiUrlProvider, dpSettingsProvider, urlConfigProvider));
		}

		@CanIgnoreReturnValue
		private SlotMachineGuideProgramsItemView injectSlotMachineGuideProgramsItemView(SlotMachineGuideProgramsItemView view) {
			K2.w_2.b(view, translationsProvider.get());
			K2.w_2.a(view, R0.b_2.c(coroutinesModule));
			return view;
		}

		private void initialize2(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			// routeHandlerProvider takes msqControllerProvider and requestProvider, both assigned
			// in initialize, so this step must run after it.
			routeHandlerProvider = LazySingletonProvider.lazy(r.d.a(msqControllerProvider, requestProvider, dpRepositoryProvider, translationsProvider));
			// localeFlowProvider must precede localeProvider, which takes it on the next line.
			localeFlowProvider = LazySingletonProvider.lazy(f.t.a(exApplicationModule, dpSettingsProvider));
			localeProvider = LazySingletonProvider.lazy(W.g_2.a(dPModule, localeFlowProvider));
			dpFormatterProvider = LazySingletonProvider.lazy(W.y_2.a(dPModule, applicationProvider, dpSettingsProvider, dpBaseProvider));
			statusProvider = LazySingletonProvider.lazy(O0.a(dpRepositoryProvider, dpSettingsProvider));
			dpContextProvider = LazySingletonProvider.lazy(W.E_2.a(dPModule, dpSettingsProvider, flavorProvider, applicationProvider, dpBaseProvider));
			deepLinkFlowProvider = LazySingletonProvider.lazy(z.g_2.a(deepLinkModule));
			userDataProvider = LazySingletonProvider.lazy(W.L_2.a(dPModule, dpSettingsProvider, flavorProvider, dpBaseProvider));
			userStateProvider = W.j_2.a(dPModule, dpSettingsProvider, userDataProvider);
			userInfoProvider = f0.c_2.a(userStateProvider);
			zenvotoCountFlowProvider = LazySingletonProvider.lazy(e0.j_2.a(zenvotoModule));
			dpIdProvider = W.q_2.a(dPModule);
			dpKeyProvider = W.p_2.a(dPModule);
			zenvotoConfigProvider = e0.h_2.a(zenvotoModule, dpIdProvider, dpKeyProvider);
			stringFlowProvider = LazySingletonProvider.lazy(f.r_2.a(exApplicationModule));
			// zenvotoProvider takes deepLinkFlow, userInfo, zenvotoCountFlow, zenvotoConfig and
			// stringFlow providers, all set above in this method. dpControllerProvider in
			// initialize3 then takes zenvotoProvider.
			zenvotoProvider = LazySingletonProvider.lazy(e0.i_2.a(zenvotoModule, applicationProvider, deepLinkFlowProvider, userInfoProvider, dpSettingsProvider, zenvotoCountFlowProvider, coroutineScopeProvider, zenvotoConfigProvider, stringFlowProvider));
			networkServiceProvider = LazySingletonProvider.lazy(T.k_2.a(networkModule, interceptorProvider, urlConfigProvider, dpSettingsProvider, apiHostProvider));
			dpNameProvider = W.z_2.a(dPModule);
			nameConfigProvider = T1.x_2.a(dpNameProvider, dpSettingsProvider);
			contentResolverProvider = f.m_2.a(exApplicationModule, applicationProvider);
			resolverIdProvider = f.n_2.a(exApplicationModule, contentResolverProvider);
			// headersProvider takes nameConfigProvider and resolverIdProvider, both assigned just
			// above.
			headersProvider = z2.e.a(dpSettingsProvider, dpBaseProvider, dpContextProvider, nameConfigProvider, flavorProvider, resolverIdProvider);
			// gsonProvider is first assigned here. From initialize3 on, many factories take it, so
			// it has to stay in this step or an earlier one.
			gsonProvider = LazySingletonProvider.lazy(B.b_2.a(jsonModule));
			jsonAdapterProvider = B.c_2.a(jsonModule);
			networkEnvProvider = LazySingletonProvider.lazy(T.m_2.a(networkModule, interceptorProvider, urlConfigProvider, dpSettingsProvider, apiHostProvider));
		}

		@CanIgnoreReturnValue
		private NorvatorDownloadService injectNorvatorDownloadService(NorvatorDownloadService service) {
			i8.h_2.c(service, downloadServiceHelperProvider.get());
			i8.h_2.d(service, downloadsRepositoryProvider.get());
			i8.h_2.b(service, downloadsQualityProvider.get());
			i8.h_2.f(service, R0.b_2.c(coroutinesModule));
			i8.h_2.e(service, downloadsPreferencesProvider.get());
			i8.h_2.a(service, downloadsLicenseProvider.get());
			return service;
		}

		private void initialize3(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			networkHandlerProvider = LazySingletonProvider.lazy(T.n_2.a(networkModule, networkEnvProvider));
			translationsLoaderProvider = LazySingletonProvider.lazy(d0.c_2.a(translationStoreProvider, networkHandlerProvider, dpSettingsProvider));
			rebrandingStateProvider = LazySingletonProvider.lazy(D_2.a(exApplicationModule));
			rebrandingProvider = LazySingletonProvider.lazy(app.norvator.tv.norvator.migration_process.rebranding.p_2.a(dpSettingsProvider, rebrandingStateProvider, applicationProvider));
			// tvApiProvider needs translationsLoaderProvider and rebrandingProvider from the lines
			// above, and localeFlowProvider from initialize2.
			tvApiProvider = LazySingletonProvider.lazy(T1.C_2.a(dpSettingsProvider, gsonProvider, jsonAdapterProvider, translationsLoaderProvider, translationsProvider, flavorProvider, rebrandingProvider, localeFlowProvider));
			defaultClientProvider = T.d.a(networkModule, urlConfigProvider, interceptorProvider);
			loginApiProvider = LazySingletonProvider.lazy(z0.l_2.a(flavorProvider, dpSettingsProvider, headersProvider, defaultClientProvider, gsonProvider));
			// sessionManagerProvider takes loginApiProvider and tvApiProvider, so those two lines
			// have to stay above it.
			sessionManagerProvider = LazySingletonProvider.lazy(F1.d.a(networkServiceProvider, nameConfigProvider, headersProvider, flavorProvider, tvApiProvider, loginApiProvider, gsonProvider, dpValueProvider));
			dpParserProvider = LazySingletonProvider.lazy(F_2.a(dPModule, dpSettingsProvider, dpManagerProvider, gsonProvider));
			amplitudeClientProvider = LazySingletonProvider.lazy(X7.d.a(amplitudeModule));
			amplitudeApiProvider = LazySingletonProvider.lazy(X7.b_2.a(amplitudeModule, amplitudeClientProvider));
			tvApiConfigProvider = LazySingletonProvider.lazy(f.u_2.a(exApplicationModule));
			amplitudeConfigProvider = LazySingletonProvider.lazy(W.e.a(dPModule, dpSettingsProvider, tvApiConfigProvider, dpValueProvider, headersProvider));
			amplitudeMapperProvider = LazySingletonProvider.lazy(X7.e.a(amplitudeModule, gsonProvider));
			amplitudeTrackerProvider = LazySingletonProvider.lazy(X7.c_2.a(amplitudeModule, userDataProvider, amplitudeApiProvider, amplitudeConfigProvider, amplitudeMapperProvider));
			// dpControllerProvider takes zenvotoProvider, sessionManagerProvider, dpParserProvider
			// and amplitudeTrackerProvider. It in turn feeds msqManagerProvider and
			// sessionInfoProvider further down this method.
			dpControllerProvider = LazySingletonProvider.lazy(W.l_2.a(dPModule, applicationProvider, flavorProvider, dpSettingsProvider, interceptorProvider, dpContextProvider, zenvotoProvider, sessionManagerProvider, dpParserProvider, amplitudeTrackerProvider));
			appFlagsProvider = LazySingletonProvider.lazy(W.i_2.a(dPModule));
			msqManagerProvider = LazySingletonProvider.lazy(S0.e.a(msqControllersModule, dpRepositoryProvider, coroutineScopeProvider, dpSettingsProvider, localStateProvider, dpControllerProvider, appFlagsProvider));
			coroutineDispatcherProvider = R0.c_2.a(coroutinesModule);
			msqSessionProvider = LazySingletonProvider.lazy(S0.c_2.a(msqControllersModule, dpRepositoryProvider, msqManagerProvider, dpSettingsProvider, coroutineDispatcherProvider, localStateProvider));
			playerSettingsProvider = LazySingletonProvider.lazy(o.k_2.a(dpRepositoryProvider, dpStringProvider, msqControllerProvider, statusProvider, msqSessionProvider));
			deepLinkInterceptorProvider = z.f_2.a(deepLinkModule, U0.b_2.a());
			deepLinkClientProvider = LazySingletonProvider.lazy(T.i_2.a(networkModule, interceptorProvider, deepLinkInterceptorProvider));
			notificationClientProvider = U0.d.a(deepLinkClientProvider, gsonProvider);
			// sessionInfoProvider is assigned only here, after dpControllerProvider, which it
			// takes. No earlier factory call reads it. Every step from initialize4 on that takes
			// sessionInfoProvider relies on this line having run first.
			sessionInfoProvider = W.B_2.a(dPModule, dpControllerProvider);
		}

		@CanIgnoreReturnValue
		private SplashActivity injectSplashActivity(SplashActivity activity) {
			x0.c_2.c(activity, deepLinkHandlerProvider.get());
			x0.c_2.j(activity, translationsProvider.get());
			x0.c_2.d(activity, deepLinkFlowProvider.get());
			x0.c_2.a(activity, localStateProvider.get());
			x0.c_2.f(activity, tvApiUseCaseProvider.get());
			// mainDelegate() builds a new z2.c_2 for each activity, and sessionInfo() two lines
			// down is computed per call.
			x0.c_2.b(activity, mainDelegate());
			x0.c_2.e(activity, zenvotoProvider.get());
			x0.c_2.i(activity, dpSettingsProvider.get());
			x0.c_2.h(activity, sessionInfo());
			x0.c_2.g(activity, dpFormatterProvider.get());
			I0.g_2.a(activity, dpControllerProvider.get());
			return activity;
		}

		private void initialize4(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			keyBytesProvider = Z.f_2.a(securityModule);
			securityStringProvider = Z.e.a(securityModule);
			charsetProvider = LazySingletonProvider.lazy(Z.d.a(securityModule));
			securityHelperProvider = b0.c_2.a(keyBytesProvider, securityStringProvider, charsetProvider);
			secureStorageProvider = b0.e.a(dpSettingsProvider, sessionInfoProvider, securityHelperProvider);
			// apiClientProvider takes secureStorageProvider, which needs sessionInfoProvider from
			// initialize3. Many later factories take apiClientProvider.
			apiClientProvider = LazySingletonProvider.lazy(T.j_2.a(networkModule, interceptorProvider, secureStorageProvider, urlConfigProvider));
			zenvotoClientProvider = e0.g_2.a(zenvotoModule, zenvotoProvider);
			appHelperProvider = LazySingletonProvider.lazy(v_2.a(exApplicationModule));
			refreshEventsProvider = LazySingletonProvider.lazy(B.f_2.a(utilsModule));
			refreshFlowProvider = LazySingletonProvider.lazy(B.h_2.a(utilsModule, refreshEventsProvider));
			msqStateProvider = LazySingletonProvider.lazy(S0.g_2.a(msqControllersModule, dpRepositoryProvider, tvApiProvider, sessionInfoProvider, coroutineScopeProvider, amplitudeTrackerProvider, refreshFlowProvider, coroutineDispatcherProvider, dpNumberProvider, dpSettingsProvider, msqManagerProvider));
			tvApiStateProvider = LazySingletonProvider.lazy(T1.z_2.a(sessionManagerProvider, msqStateProvider));
			// tvApiRepositoryProvider takes dPModule plus eighteen providers. All of them are
			// assigned earlier in this method or in initialize through initialize3, including
			// tvApiStateProvider on the line above.
			tvApiRepositoryProvider = LazySingletonProvider.lazy(I_2.a(dPModule, nameConfigProvider, zenvotoClientProvider, headersProvider, localStateProvider, dpSettingsProvider, appHelperProvider, sessionManagerProvider, networkServiceProvider, stringFlowProvider, dpStateProvider, sharedStateProvider, flavorProvider, appFlagsProvider, dpValueProvider, dpControllerProvider, tvApiStateProvider, amplitudeTrackerProvider, msqManagerProvider));
			loginRepositoryProvider = LazySingletonProvider.lazy(z0.j_2.a(dpSettingsProvider, headersProvider, sessionInfoProvider, apiClientProvider, tvApiRepositoryProvider, gsonProvider));
			deepLinkHandlerProvider = LazySingletonProvider.lazy(z.d.a(notificationClientProvider, dpSettingsProvider, sessionInfoProvider, loginRepositoryProvider, amplitudeTrackerProvider));
			tvApiUseCaseProvider = LazySingletonProvider.lazy(W.u_2.a(dPModule, tvApiRepositoryProvider));
			dpWrapperProvider = Y_2.a(dpManagerProvider, dpSettingsProvider, localStateProvider);
			dpServiceProvider = LazySingletonProvider.lazy(W.w_2.a(dPModule, dpWrapperProvider));
			castEnabledProvider = P1.f_2.a(castControllerModule, flavorProvider);
			castContextProvider = LazySingletonProvider.lazy(P1.b_2.a(castControllerModule, applicationProvider, castEnabledProvider));
			mediaRouterProvider = P1.i_2.a(castControllerModule, applicationProvider);
			mediaRouteSelectorProvider = P1.h_2.a(castControllerModule, dpSettingsProvider);
			platformServiceProvider = LazySingletonProvider.lazy(p.h_2.a(applicationProvider));
			castFlagProvider = P1.e.a(castControllerModule, flavorProvider);
			castAvailableProvider = P1.g_2.a(castControllerModule, applicationProvider);
		}

		@CanIgnoreReturnValue
		private E2.o_2 injectAccountScreen(E2.o_2 instance) {
			// accountUseCase() builds a fresh E2.r_2, with its own asset loader, repository,
			// client and resolver, for every screen, form and dialog it is injected into.
			E2.p_2.b(instance, accountUseCase());
			E2.p_2.a(instance, flavorProvider.get());
			return instance;
		}

		private void initialize5(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			// castManagerProvider takes the cast context, router, selector and flag providers set
			// at the end of initialize4.
			castManagerProvider = LazySingletonProvider.lazy(g1.m_2.a(coroutineScopeProvider, dpSettingsProvider, castContextProvider, mediaRouterProvider, mediaRouteSelectorProvider, platformServiceProvider, castFlagProvider, castEnabledProvider, castAvailableProvider));
			dpSourceProvider = LazySingletonProvider.lazy(W.A_2.a(dPModule, dpManagerProvider));
			statisticsScopeProvider = LazySingletonProvider.lazy(app.player.di.O_2.a(statisticsModule));
			statisticsProvider = LazySingletonProvider.lazy(app.player.di.N_2.a(statisticsModule, dpSourceProvider, statisticsScopeProvider));
			accountServiceProvider = LazySingletonProvider.lazy(A0.c_2.a(headersProvider, sessionInfoProvider, apiClientProvider, gsonProvider));
			clientBuilderProvider = LazySingletonProvider.lazy(T.h_2.a(networkModule, interceptorProvider, deepLinkInterceptorProvider));
			loginHelperProvider = LazySingletonProvider.lazy(z0.h_2.a(dpSettingsProvider, headersProvider, sessionInfoProvider, apiClientProvider, clientBuilderProvider, gsonProvider));
			translationsReaderProvider = R0.j_2.a(translationsModule, translationStoreProvider);
			contentManagerProvider = LazySingletonProvider.lazy(J.c_2.a(translationsProvider, dpSettingsProvider, translationsReaderProvider, msqManagerProvider, coroutineScopeProvider));
			contentFormatterProvider = LazySingletonProvider.lazy(J.h_2.a(translationsProvider, localeProvider));
			contentRepositoryProvider = LazySingletonProvider.lazy(J.f_2.a(msqSessionProvider, contentManagerProvider, contentFormatterProvider));
			msqRepositoryProvider = LazySingletonProvider.lazy(S0.d.a(msqControllersModule, dpRepositoryProvider, msqSessionProvider, contentRepositoryProvider, coroutineScopeProvider, translationsReaderProvider));
			exAppConfigProvider = f.p_2.a(exApplicationModule);
			castStateLiveDataProvider = P1.c_2.a(castControllerModule, castManagerProvider);
			playbackControllerProvider = LazySingletonProvider.lazy(j1.d.a(msqRepositoryProvider, coroutineScopeProvider, exAppConfigProvider, tvApiConfigProvider, castStateLiveDataProvider));
			dpFactoryProvider = W.x_2.a(dPModule, dpSettingsProvider, dpManagerProvider);
			deletableEventsProvider = LazySingletonProvider.lazy(f.l_2.a(exApplicationModule));
			contentActionsProvider = LazySingletonProvider.lazy(k.d.a(dpSettingsProvider, dpRepositoryProvider, translationsProvider, deletableEventsProvider, coroutineScopeProvider, statisticsProvider, localStateProvider));
			castOptionsProvider = LazySingletonProvider.lazy(P1.j_2.a(castControllerModule, applicationProvider, translationsProvider, flavorProvider));
			castHelperProvider = LazySingletonProvider.lazy(P1.d.a(castControllerModule));
			playbackParamsProvider = LazySingletonProvider.lazy(P.f_2.a(dpSettingsProvider, dpParserProvider, coroutineScopeProvider, localeFlowProvider));
			castSessionProvider = LazySingletonProvider.lazy(l1.f_2.a(castOptionsProvider, dpRepositoryProvider, castManagerProvider, castContextProvider, gsonProvider, coroutineScopeProvider, castHelperProvider, dpSettingsProvider, playbackParamsProvider, platformServiceProvider));
			castPlayerProvider = LazySingletonProvider.lazy(w1.c_2.a(castOptionsProvider, applicationProvider, castContextProvider, flavorProvider, castSessionProvider));
			castControllerProvider = LazySingletonProvider.lazy(app.cast3.U_2.a(msqRepositoryProvider, playbackControllerProvider, coroutineScopeProvider, castManagerProvider, dpFactoryProvider, contentActionsProvider, dpParserProvider, flavorProvider, castPlayerProvider, translationsReaderProvider));
			castDeviceProvider = LazySingletonProvider.lazy(g1.i_2.a(castManagerProvider, mediaRouterProvider));
		}

		@CanIgnoreReturnValue
		private SuggestionsView injectSuggestionsView(SuggestionsView view) {
			z1.j_2.c(view, translationsProvider.get());
			z1.j_2.b(view, localeProvider.get());
			z1.j_2.a(view, playerSettingsProvider.get());
			return view;
		}

		private void initialize6(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			databaseProvider = LazySingletonProvider.lazy(e8.n_2.a(downloadToGoModule, applicationProvider));
			// simpleCacheProvider needs databaseProvider from the line above.
			// downloadManagerProvider below takes both, plus httpDataSourceFactoryProvider, which
			// in turn needs userAgentProvider.
			simpleCacheProvider = LazySingletonProvider.lazy(e8.f_2.a(downloadToGoModule, applicationProvider, databaseProvider));
			appNameProvider = LazySingletonProvider.lazy(R0.i_2.a(translationsModule, applicationProvider));
			userAgentProvider = e8.r_2.a(downloadToGoModule, applicationProvider, appNameProvider);
			httpDataSourceFactoryProvider = LazySingletonProvider.lazy(e8.p_2.a(downloadToGoModule, userAgentProvider));
			downloadManagerProvider = LazySingletonProvider.lazy(e8.h_2.a(downloadToGoModule, applicationProvider, databaseProvider, simpleCacheProvider, httpDataSourceFactoryProvider));
			downloadNotificationHelperProvider = LazySingletonProvider.lazy(e8.j_2.a(downloadToGoModule, applicationProvider));
			renderersFactoryProvider = LazySingletonProvider.lazy(app.player.di.I_2.a(simplePlayerModule, applicationProvider));
			downloadsConfigProvider = LazySingletonProvider.lazy(e8.i_2.a(downloadToGoModule));
			downloadsTrackerProvider = LazySingletonProvider.lazy(l8.s_2.a(httpDataSourceFactoryProvider, downloadsConfigProvider));
			downloadsDatabaseProvider = LazySingletonProvider.lazy(e8.c_2.a(databaseModule, applicationProvider));
			downloadsUserProvider = LazySingletonProvider.lazy(d8.d.a(userDataProvider));
			connectivityManagerProvider = LazySingletonProvider.lazy(app.player.di.F_2.a(simplePlayerModule, applicationProvider));
			downloadsStorageProvider = LazySingletonProvider.lazy(l8.q_2.a(applicationProvider));
			downloadsPreferencesProvider = LazySingletonProvider.lazy(l8.g_2.a(applicationProvider));
			// networkStateProvider takes the download storage and preference providers just above.
			// networkMonitorProvider on the next line takes networkStateProvider, so these lines
			// keep this order.
			networkStateProvider = LazySingletonProvider.lazy(f.z_2.a(exApplicationModule, dpSettingsProvider, downloadsStorageProvider, downloadsPreferencesProvider, connectivityManagerProvider, coroutineScopeProvider));
			networkMonitorProvider = LazySingletonProvider.lazy(T.s_2.a(applicationProvider, connectivityManagerProvider, networkStateProvider));
			dpPackageProvider = W.m_2.a(dPModule, applicationProvider);
			notificationChannelProvider = U0.f_2.a(dpPackageProvider);
			downloadsRepositoryProvider = LazySingletonProvider.lazy(app.di3.B_2.a(exApplicationModule, translationsProvider, networkMonitorProvider, notificationChannelProvider, dpSettingsProvider));
			downloadsDaoProvider = LazySingletonProvider.lazy(e8.b_2.a(databaseModule, downloadsDatabaseProvider, downloadsUserProvider, downloadsRepositoryProvider));
			downloadsSettingsProvider = LazySingletonProvider.lazy(e8.l_2.a(downloadToGoModule));
			downloadsCleanerProvider = LazySingletonProvider.lazy(e8.d.a(databaseModule, downloadsDatabaseProvider, userDataProvider, downloadsRepositoryProvider));
			// downloadServiceHelperProvider takes twelve providers from this method.
			// downloadsControllerProvider in initialize8, and the downloads handler and sync
			// providers in initialize9, take it in turn.
			downloadServiceHelperProvider = LazySingletonProvider.lazy(i8.g_2.a(applicationProvider, downloadManagerProvider, downloadNotificationHelperProvider, renderersFactoryProvider, httpDataSourceFactoryProvider, downloadsTrackerProvider, coroutineScopeProvider, downloadsDaoProvider, downloadsSettingsProvider, downloadsCleanerProvider, downloadsRepositoryProvider, downloadsConfigProvider));
			downloadsQualityProvider = LazySingletonProvider.lazy(e8.k_2.a(downloadToGoModule));
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.d injectTvApiFragment(app.norvator.tv.norvator.tvapi.d fragment) {
			T1.J_2.c(fragment, translationsProvider.get());
			T1.J_2.a(fragment, flavorProvider.get());
			T1.J_2.b(fragment, dpSettingsProvider.get());
			return fragment;
		}

		private void initialize7(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			downloadsLicenseProvider = LazySingletonProvider.lazy(e8.g_2.a(downloadToGoModule));
			cacheDataSourceFactoryProvider = LazySingletonProvider.lazy(e8.q_2.a(downloadToGoModule, simpleCacheProvider, httpDataSourceFactoryProvider));
			audioAttributesProvider = LazySingletonProvider.lazy(t1.C_2.a(simplePlayerModule));
			playerAnalyticsProvider = LazySingletonProvider.lazy(u1.c_2.a());
			mediaInfoProvider = LazySingletonProvider.lazy(N1.h_2.a(applicationProvider, dpSettingsProvider, userDataProvider, dpContextProvider, coroutineScopeProvider, flavorProvider));
			mediaParametersFactoryProvider = LazySingletonProvider.lazy(app.player.di.H_2.a(simplePlayerModule, connectivityManagerProvider, mediaInfoProvider));
			playerConfigProvider = app.player.di.D_2.a(simplePlayerModule);
			playerFlagProvider = LazySingletonProvider.lazy(app.player.di.J_2.a(simplePlayerModule, flavorProvider));
			subtitlesConfigProvider = LazySingletonProvider.lazy(W.n_2.a(dPModule, localeProvider, dpSettingsProvider));
			playerStatisticsProvider = LazySingletonProvider.lazy(app.player.di.P_2.a(statisticsModule, statisticsProvider, dpSettingsProvider, statisticsScopeProvider, msqSessionProvider, playerAnalyticsProvider));
			simplePlayerProvider = app.player.di.L_2.a(simplePlayerModule, applicationProvider, playerFlagProvider, subtitlesConfigProvider, playerStatisticsProvider);
			playerListenerProvider = app.player.di.K_2.a(simplePlayerModule, simplePlayerProvider);
			shortsPlayerProvider = LazySingletonProvider.lazy(m8.l_2.a(dpRepositoryProvider, mediaParametersFactoryProvider, applicationProvider, playerConfigProvider, playerListenerProvider));
			loadControlProvider = app.player.di.G_2.a(simplePlayerModule);
			v1ClientProvider = LazySingletonProvider.lazy(T.e.a(networkModule, interceptorProvider));
			v1ApiProvider = v1.c_2.a(v1ClientProvider);
			v1RepositoryProvider = LazySingletonProvider.lazy(v1.j_2.a(coroutineScopeProvider, v1ApiProvider, dpSettingsProvider));
			plainClientProvider = T.c_2.a(networkModule);
			remoteServiceProvider = LazySingletonProvider.lazy(A1.b_2.a(plainClientProvider, coroutineScopeProvider));
			playbackRepositoryProvider = LazySingletonProvider.lazy(y1.c_2.a(mediaInfoProvider, v1RepositoryProvider, remoteServiceProvider));
			// playerFactoryProvider needs playbackRepositoryProvider from the line above.
			// initialize8 passes it to tvApiViewModelProvider.
			playerFactoryProvider = LazySingletonProvider.lazy(g2.c_2.a(applicationProvider, playerConfigProvider, playerListenerProvider, loadControlProvider, playbackRepositoryProvider));
			playerPreferencesProvider = LazySingletonProvider.lazy(o.i_2.a(applicationProvider, flavorProvider, dpSettingsProvider, coroutineScopeProvider, tvApiConfigProvider));
			// assetActionsProvider takes msqStateProvider and refreshEventsProvider from
			// initialize4. membersRepositoryProvider and screenManagerProvider in later steps take
			// it.
			assetActionsProvider = LazySingletonProvider.lazy(F2.p_2.a(tvApiRepositoryProvider, msqStateProvider, msqManagerProvider, localStateProvider, zenvotoClientProvider, refreshEventsProvider));
			assetServiceProvider = LazySingletonProvider.lazy(K1.b_2.a(dpParserProvider, playbackParamsProvider, assetActionsProvider, tvApiRepositoryProvider, coroutineScopeProvider, refreshEventsProvider, coroutineDispatcherProvider));
			membersConfigProvider = K0.e.a(dpSettingsProvider);
		}

		@CanIgnoreReturnValue
		private n2.w_2 injectPageFragment(n2.w_2 fragment) {
			T1.J_2.c(fragment, translationsProvider.get());
			T1.J_2.a(fragment, flavorProvider.get());
			T1.J_2.b(fragment, dpSettingsProvider.get());
			app.settings.A_2.a(fragment, dpFormatterProvider.get());
			return fragment;
		}

		private void initialize8(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			// membersRepositoryProvider needs membersConfigProvider, assigned at the end of
			// initialize7.
			membersRepositoryProvider = LazySingletonProvider.lazy(K0.j_2.a(coroutineScopeProvider, membersConfigProvider, dpServiceProvider, dpSettingsProvider, assetActionsProvider, refreshFlowProvider));
			membersProvider = LazySingletonProvider.lazy(K0.g_2.a(membersModule, membersRepositoryProvider));
			screenEventsProvider = LazySingletonProvider.lazy(f.x_2.a(exApplicationModule));
			toolbarStateProvider = s.k_2.a(coroutineScopeProvider, dpServiceProvider, dpSettingsProvider, membersConfigProvider, castStateLiveDataProvider, translationsProvider, flavorProvider, zenvotoProvider, zenvotoCountFlowProvider, applicationProvider);
			downloadsControllerProvider = LazySingletonProvider.lazy(l8.d.a(downloadServiceHelperProvider));
			deviceManagerProvider = LazySingletonProvider.lazy(G.b_2.a(networkMonitorProvider, dpSettingsProvider, dpRepositoryProvider, coroutineScopeProvider, flavorProvider));
			playerNavigatorProvider = LazySingletonProvider.lazy(G1.f_2.a(translationsProvider, dpFormatterProvider, statisticsProvider, appFlagsProvider, dpRepositoryProvider, flavorProvider, playerSettingsProvider));
			// tvApiViewModelProvider takes playerNavigatorProvider and deviceManagerProvider from
			// a few lines up, and playerFactoryProvider from initialize7.
			tvApiViewModelProvider = T1.Y_2.a(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, membersConfigProvider, castManagerProvider, dpRepositoryProvider, screenEventsProvider, msqSessionProvider, msqStateProvider, sessionInfoProvider, playbackRepositoryProvider, toolbarStateProvider, zenvotoProvider, zenvotoCountFlowProvider, networkStateProvider, downloadsControllerProvider, dpValueProvider, deviceManagerProvider, msqControllerProvider, statisticsProvider, playerNavigatorProvider, playerFactoryProvider);
			imageServiceProvider = LazySingletonProvider.lazy(i.d.a(deepLinkClientProvider, dpSettingsProvider, dpContextProvider, gsonProvider));
			flavorFlagProvider = H.g_2.a(flavorConstantsModule, flavorProvider);
			layoutHelperProvider = d1.m_2.a(dpParserProvider, flavorFlagProvider, dpFactoryProvider);
			discoveryViewModelProvider = app.discovery.G_2.a(dpRepositoryProvider, contentRepositoryProvider, refreshFlowProvider, contentManagerProvider, coroutineDispatcherProvider, unitEventsProvider, deletableEventsProvider, sessionInfoProvider, dpSettingsProvider, dpValueProvider, imageServiceProvider, msqStateProvider, translationsProvider, mediaParametersFactoryProvider, networkMonitorProvider, platformServiceProvider, msqManagerProvider, layoutHelperProvider);
			dpActionsProvider = LazySingletonProvider.lazy(W.o_2.a(dPModule, dpManagerProvider, dpSettingsProvider, localStateProvider, dpFormatterProvider));
			castDeviceHelperProvider = LazySingletonProvider.lazy(W.v_2.a(dPModule, castDeviceProvider));
			assetResolverProvider = F2.i_2.a(dpSettingsProvider, tvApiRepositoryProvider, sessionInfoProvider, dpActionsProvider, localStateProvider, sessionManagerProvider, apiClientProvider, gsonProvider, zenvotoClientProvider, amplitudeTrackerProvider, castDeviceHelperProvider);
			assetInfoProvider = I.b_2.a(gsonProvider, sessionInfoProvider, dpSettingsProvider, translationsProvider, apiClientProvider);
			contentApiProvider = X0.c_2.a(apiClientProvider, gsonProvider, sessionInfoProvider);
			pageViewModelProvider = app.settings.M_2.a(dpServiceProvider, dpSettingsProvider, membersConfigProvider, playbackParamsProvider, assetActionsProvider, translationsReaderProvider, sessionInfoProvider, assetResolverProvider, assetInfoProvider, translationsProvider, contentApiProvider, contentManagerProvider, zenvotoProvider, msqManagerProvider, coroutineDispatcherProvider, zenvotoCountFlowProvider, dpRepositoryProvider, dpFormatterProvider, flavorProvider);
			routeViewModelProvider = i2.v_2.a(routeHandlerProvider, dpControllerProvider, dpStateProvider, dpRepositoryProvider, statusProvider);
			collectionViewModelProvider = app.norvator.tv.norvator.tvapi.library.collection.j_2.a(dpRepositoryProvider, refreshFlowProvider, deletableEventsProvider, localeProvider, contentRepositoryProvider, routeHandlerProvider);
			dpActionsViewModelProvider = y0.j_2.a(dpActionsProvider, dpSettingsProvider);
			contentViewModelProvider = m2.m_2.a(dpRepositoryProvider, contentManagerProvider, contentRepositoryProvider, routeHandlerProvider, dpValueProvider);
			dpLabelProvider = W.t.a(dPModule, dpSettingsProvider);
			mediaStateProvider = LazySingletonProvider.lazy(m0.c_2.a(dpRepositoryProvider, dpSettingsProvider, localStateProvider));
			channelViewModelProvider = q2.z_2.a(dpRepositoryProvider, msqRepositoryProvider, dpLabelProvider, translationsProvider, refreshFlowProvider, dpSettingsProvider, mediaStateProvider, coroutineDispatcherProvider, translationsReaderProvider, flavorProvider);
		}

		@CanIgnoreReturnValue
		private TenSecSeekView injectTenSecSeekView(TenSecSeekView view) {
			C1.E_2.a(view, translationsProvider.get());
			return view;
		}

		private void initialize9(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			membersViewModelProvider = app.members.P_2.a(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, dpServiceProvider, sessionInfoProvider, statisticsProvider);
			notificationManagerProvider = app.di3.A_2.a(exApplicationModule, applicationProvider);
			dpFlagProvider = W.s_2.a(dPModule, flavorProvider);
			watchHelperProvider = LazySingletonProvider.lazy(M2.v_2.a(translationsProvider, dpFormatterProvider, dpRepositoryProvider, statisticsProvider, msqManagerProvider, flavorProvider, coroutineScopeProvider, statusProvider, dpFlagProvider, dpSettingsProvider, localeProvider));
			dpTitleProvider = W.D_2.a(dPModule, dpSettingsProvider);
			msqUpdaterProvider = LazySingletonProvider.lazy(S0.i_2.a(msqControllersModule, dpRepositoryProvider, localStateProvider, dpSettingsProvider));
			contentLoaderProvider = e2.e.a(dpRepositoryProvider, contentManagerProvider, contentRepositoryProvider, contentFormatterProvider, translationsProvider);
			analyticsCollectorProvider = app.player.di.E_2.a(simplePlayerModule);
			trailerPlayerProvider = app.player.di.T_2.a(trailerModule, applicationProvider, playerConfigProvider, renderersFactoryProvider, playerListenerProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider);
			networkApiProvider = LazySingletonProvider.lazy(T.l_2.a(networkModule, U.d.a(), urlConfigProvider, interceptorProvider, apiHostProvider));
			urlResolverProvider = LazySingletonProvider.lazy(W.K_2.a(dPModule, tvApiRepositoryProvider, networkApiProvider, appHelperProvider, dpSettingsProvider, apiHostProvider));
			downloadApiProvider = LazySingletonProvider.lazy(R0.e.a(downloadNetworkModule, interceptorProvider, urlConfigProvider, urlResolverProvider, apiHostProvider));
			downloadLicenseServiceProvider = LazySingletonProvider.lazy(e8.m_2.a(downloadToGoModule, downloadApiProvider, mediaParametersFactoryProvider, downloadsRepositoryProvider));
			downloadsHandlerProvider = LazySingletonProvider.lazy(l8.b_2.a(downloadServiceHelperProvider, downloadLicenseServiceProvider, downloadsConfigProvider));
			downloadsCleanupProvider = LazySingletonProvider.lazy(l8.j_2.a(applicationProvider, downloadsDaoProvider));
			downloadsSyncProvider = LazySingletonProvider.lazy(l8.n_2.a(downloadServiceHelperProvider, downloadsDaoProvider, downloadLicenseServiceProvider, coroutineScopeProvider));
			lifecycleOwnerProvider = f.j_2.a(exApplicationModule);
			detailsHelperProvider = LazySingletonProvider.lazy(Y1.b_2.a(translationsProvider, watchHelperProvider, flavorProvider, dpSettingsProvider, applicationProvider, localeProvider, sessionInfoProvider));
			utilsHelperProvider = LazySingletonProvider.lazy(B.g_2.a(utilsModule));
			// detailsViewModelProvider takes the downloads handler, cleanup and sync providers and
			// msqUpdaterProvider assigned above in this method, so it stays after them.
			detailsViewModelProvider = Y1.Z_2.a(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, notificationManagerProvider, watchHelperProvider, zenvotoProvider, dpRepositoryProvider, dpTitleProvider, dpStringProvider, castManagerProvider, contentActionsProvider, msqUpdaterProvider, msqControllerProvider, contentLoaderProvider, contentLoaderProvider, refreshFlowProvider, playerSettingsProvider, trailerPlayerProvider, connectivityManagerProvider, playerConfigProvider, layoutHelperProvider, contentRepositoryProvider, downloadsHandlerProvider, downloadsPreferencesProvider, downloadsCleanupProvider, downloadsStorageProvider, downloadsSyncProvider, downloadsControllerProvider, lifecycleOwnerProvider, mediaParametersFactoryProvider, downloadsSettingsProvider, downloadsQualityProvider, downloadsConfigProvider, flavorProvider, castHelperProvider, deletableEventsProvider, statisticsProvider, playerNavigatorProvider, appFlagsProvider, detailsHelperProvider, networkMonitorProvider, playbackRepositoryProvider, utilsHelperProvider, mediaStateProvider, sessionInfoProvider, msqManagerProvider, contentManagerProvider, platformServiceProvider);
			listingViewModelProvider = V1.p_2.a(membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider, dpStringProvider, contentRepositoryProvider, dpRepositoryProvider, routeHandlerProvider, dpValueProvider);
			linksViewModelProvider = W1.t.a(dpRepositoryProvider, refreshFlowProvider, localeProvider);
			memberSelectionViewModelProvider = q2.r_2.a(dpRepositoryProvider, membersProvider, translationsProvider, dpFormatterProvider, dpSettingsProvider);
			notificationsViewModelProvider = t0.j_2.a(notificationManagerProvider, sessionInfoProvider, translationsProvider, lifecycleOwnerProvider);
			notificationSettingsViewModelProvider = v0.k_2.a(notificationManagerProvider, sessionInfoProvider, translationsProvider, dpSettingsProvider, lifecycleOwnerProvider);
		}

		@CanIgnoreReturnValue
		private S1.b_2 injectFlavoredActivity(S1.b_2 activity) {
			x0.c_2.c(activity, deepLinkHandlerProvider.get());
			x0.c_2.j(activity, translationsProvider.get());
			x0.c_2.d(activity, deepLinkFlowProvider.get());
			x0.c_2.a(activity, localStateProvider.get());
			x0.c_2.f(activity, tvApiUseCaseProvider.get());
			x0.c_2.b(activity, mainDelegate());
			x0.c_2.e(activity, zenvotoProvider.get());
			x0.c_2.i(activity, dpSettingsProvider.get());
			x0.c_2.h(activity, sessionInfo());
			x0.c_2.g(activity, dpFormatterProvider.get());
			S1.c_2.a(activity, flavorProvider.get());
			return activity;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.tv.comons.d injectTvCommonsView(app.norvator.tv.norvator.tvapi.tv.comons.d view) {
			app.norvator.tv.norvator.tvapi.tv.comons.e.c(view, translationsProvider.get());
			app.norvator.tv.norvator.tvapi.tv.comons.e.a(view, flavorProvider.get());
			app.norvator.tv.norvator.tvapi.tv.comons.e.b(view, routeHandlerProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private TopComponentToolbar injectTopComponentToolbar(TopComponentToolbar toolbar) {
			T1.i0_2.c(toolbar, translationsProvider.get());
			// toolbarState() constructs a new s.j_2 for each toolbar; toolbarStateProvider is not
			// used here.
			T1.i0_2.b(toolbar, toolbarState());
			T1.i0_2.a(toolbar, flavorProvider.get());
			return toolbar;
		}

		@CanIgnoreReturnValue
		private A2.f_2 injectAccountForm(A2.f_2 instance) {
			A2.g_2.c(instance, accountUseCase());
			A2.g_2.b(instance, localeProvider.get());
			A2.g_2.a(instance, flavorProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private A2.o_2 injectAccountPage(A2.o_2 instance) {
			A2.p_2.b(instance, translationsProvider.get());
			A2.p_2.a(instance, flavorProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private H2.a_2 injectTranslatedItem(H2.a_2 instance) {
			H2.b_2.a(instance, translationsProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.details.g_2 injectDetailsFragment(app.norvator.tv.norvator.tvapi.details.g_2 fragment) {
			Y1.T_2.g(fragment, translationsProvider.get());
			Y1.T_2.b(fragment, flavorProvider.get());
			Y1.T_2.c(fragment, dpFormatterProvider.get());
			Y1.T_2.f(fragment, dpSettingsProvider.get());
			Y1.T_2.e(fragment, routeHandlerProvider.get());
			Y1.T_2.d(fragment, localeProvider.get());
			Y1.T_2.a(fragment, playerSettingsProvider.get());
			return fragment;
		}

		@CanIgnoreReturnValue
		private V1.b_2 injectListingFragment(V1.b_2 fragment) {
			V1.d.e(fragment, translationsProvider.get());
			V1.d.d(fragment, R0.b_2.c(coroutinesModule));
			V1.d.a(fragment, playerSettingsProvider.get());
			V1.d.b(fragment, msqControllerProvider.get());
			// layoutHelper() constructs a new l_2 for each fragment; layoutHelperProvider is not
			// used here.
			V1.d.c(fragment, layoutHelper());
			return fragment;
		}

		@CanIgnoreReturnValue
		private q0_2 injectTranslatedView(q0_2 instance) {
			s0_2.a(instance, translationsProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private AudioTextTrackSelectionView injectAudioTextTrackSelectionView(AudioTextTrackSelectionView view) {
			D1.e.a(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private WebPageActivity injectWebPageActivity(WebPageActivity activity) {
			x0.c_2.c(activity, deepLinkHandlerProvider.get());
			x0.c_2.j(activity, translationsProvider.get());
			x0.c_2.d(activity, deepLinkFlowProvider.get());
			x0.c_2.a(activity, localStateProvider.get());
			x0.c_2.f(activity, tvApiUseCaseProvider.get());
			x0.c_2.b(activity, mainDelegate());
			x0.c_2.e(activity, zenvotoProvider.get());
			x0.c_2.i(activity, dpSettingsProvider.get());
			x0.c_2.h(activity, sessionInfo());
			x0.c_2.g(activity, dpFormatterProvider.get());
			S1.c_2.a(activity, flavorProvider.get());
			return activity;
		}

		@CanIgnoreReturnValue
		private BingeWatchingView injectBingeWatchingView(BingeWatchingView view) {
			o1.h_2.b(view, translationsProvider.get());
			o1.h_2.a(view, playerSettingsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private g2.l_2 injectPlayerFragment(g2.l_2 fragment) {
			g2.r_2.d(fragment, translationsProvider.get());
			g2.r_2.c(fragment, dpSettingsProvider.get());
			g2.r_2.a(fragment, playerSettingsProvider.get());
			g2.r_2.b(fragment, playerFactoryProvider.get());
			return fragment;
		}

		@CanIgnoreReturnValue
		private CastView injectCastView(CastView view) {
			a0_2.b(view, castControllerProvider.get());
			a0_2.c(view, castDeviceProvider.get());
			a0_2.e(view, translationsProvider.get());
			a0_2.d(view, dpSettingsProvider.get());
			a0_2.a(view, playerSettingsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private M1.c_2 injectTranslatedDialog(M1.c_2 instance) {
			M1.d.a(instance, translationsProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private W1.i_2 injectLinksView(W1.i_2 view) {
			W1.k_2.b(view, translationsProvider.get());
			W1.k_2.a(view, routeHandlerProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private s.l_2 injectToolbarItem(s.l_2 instance) {
			s.m_2.a(instance, dpSettingsProvider.get());
			return instance;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.playback.exo2.a_2 injectExoPlayerView(app.norvator.tv.norvator.playback.exo2.a_2 view) {
			app.norvator.tv.norvator.playback.exo2.b_2.a(view, localeProvider.get());
			app.norvator.tv.norvator.playback.exo2.b_2.b(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private L1.I_2 injectFormFragment(L1.I_2 fragment) {
			T1.J_2.c(fragment, translationsProvider.get());
			T1.J_2.a(fragment, flavorProvider.get());
			T1.J_2.b(fragment, dpSettingsProvider.get());
			// Each form fragment gets its own new n2.a_2.
			L1.J_2.a(fragment, new n2.a_2());
			return fragment;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.discovery.a_2 injectDiscoveryAdapter(app.norvator.tv.norvator.tvapi.discovery.a_2 adapter) {
			f2.c_2.b(adapter, translationsProvider.get());
			f2.c_2.a(adapter, dpSettingsProvider.get());
			return adapter;
		}

		@CanIgnoreReturnValue
		private DiscoveryRowView injectDiscoveryRowView(DiscoveryRowView view) {
			f2.l_2.c(view, translationsProvider.get());
			f2.l_2.b(view, routeHandlerProvider.get());
			f2.l_2.a(view, localeProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private C.e injectDownloadsView(C.e view) {
			C.f_2.a(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private DownloadQualityView injectDownloadQualityView(DownloadQualityView view) {
			Z1.M_2.c(view, translationsProvider.get());
			Z1.M_2.b(view, dpSettingsProvider.get());
			Z1.M_2.a(view, connectivityManagerProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private A2.j_2 injectAccountDialog(A2.j_2 instance) {
			A2.k_2.a(instance, accountUseCase());
			return instance;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.d injectMembersFragment(app.norvator.tv.norvator.tvapi.members.d fragment) {
			l2.l_2.b(fragment, translationsProvider.get());
			l2.l_2.a(fragment, flavorProvider.get());
			return fragment;
		}

		@CanIgnoreReturnValue
		private L1.N_2 injectFormView(L1.N_2 view) {
			L1.O_2.a(view, dpRepositoryProvider.get());
			L1.O_2.b(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private ForceUpdateActivity injectForceUpdateActivity(ForceUpdateActivity activity) {
			z0.e.a(activity, translationsProvider.get());
			z0.e.b(activity, userDataProvider.get());
			return activity;
		}

		@CanIgnoreReturnValue
		private i.h_2 injectImageView(i.h_2 view) {
			i.j_2.a(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private t0.c_2 injectNotificationsFragment(t0.c_2 fragment) {
			t0.d.b(fragment, translationsProvider.get());
			t0.d.a(fragment, flavorProvider.get());
			return fragment;
		}

		@CanIgnoreReturnValue
		private v0.e injectNotificationSettingsFragment(v0.e fragment) {
			v0.f_2.a(fragment, flavorProvider.get());
			return fragment;
		}

		@CanIgnoreReturnValue
		private E2.e injectAccountView(E2.e view) {
			E2.f_2.a(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private g0_2 injectDownloadSettingsView(g0_2 view) {
			h0_2.c(view, translationsProvider.get());
			h0_2.a(view, downloadsSettingsProvider.get());
			h0_2.b(view, networkMonitorProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private j2.i_2 injectPlayerSettingsView(j2.i_2 view) {
			j2.k_2.b(view, translationsProvider.get());
			j2.k_2.a(view, playerSettingsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private x0.b_2 injectBaseActivity(x0.b_2 activity) {
			x0.c_2.c(activity, deepLinkHandlerProvider.get());
			x0.c_2.j(activity, translationsProvider.get());
			x0.c_2.d(activity, deepLinkFlowProvider.get());
			x0.c_2.a(activity, localStateProvider.get());
			x0.c_2.f(activity, tvApiUseCaseProvider.get());
			x0.c_2.b(activity, mainDelegate());
			x0.c_2.e(activity, zenvotoProvider.get());
			x0.c_2.i(activity, dpSettingsProvider.get());
			x0.c_2.h(activity, sessionInfo());
			x0.c_2.g(activity, dpFormatterProvider.get());
			return activity;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.g_2 injectMembersView(app.norvator.tv.norvator.tvapi.members.g_2 view) {
			l2.o_2.a(view, translationsProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private app.norvator.tv.norvator.tvapi.members.l_2 injectMembersItem(app.norvator.tv.norvator.tvapi.members.l_2 item) {
			app.members.J_2.a(item, dpSettingsProvider.get());
			return item;
		}

		@CanIgnoreReturnValue
		private c2.d injectLocalizedView(c2.d view) {
			c2.f_2.c(view, translationsProvider.get());
			c2.f_2.b(view, localeProvider.get());
			c2.f_2.a(view, flavorProvider.get());
			return view;
		}

		@CanIgnoreReturnValue
		private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
			n0.d.b(service, zenvotoProvider.get());
			// fcmHandler() builds a new n0.a_2 for each service instance. fcmHandlerProvider is
			// passed only to mainViewModelProvider and oroPageViewModelProvider.
			n0.d.c(service, fcmHandler());
			n0.d.a(service, appFlagsProvider.get());
			n0.d.d(service, dpSettingsProvider.get());
			return service;
		}

		@CanIgnoreReturnValue
		private NotificationReceiver injectNotificationReceiver(NotificationReceiver receiver) {
			U0.g_2.e(receiver, translationsProvider.get());
			// notificationManager(), powerManager() and notificationChannel() are each built per
			// receiver. notificationChannel() reads the package from the application on every
			// call.
			U0.g_2.c(receiver, notificationManager());
			U0.g_2.d(receiver, powerManager());
			U0.g_2.b(receiver, notificationChannel());
			U0.g_2.a(receiver, appFlagsProvider.get());
			return receiver;
		}

		@CanIgnoreReturnValue
		private OfflinePlayerActivity injectOfflinePlayerActivity(OfflinePlayerActivity activity) {
			// offlineExoPlayer() reaches the player module through playerListener(), and
			// simplePlayer() is called again two lines down, so L_2.c runs twice for each activity
			// injected.
			E1.g_2.b(activity, offlineExoPlayer());
			E1.g_2.a(activity, playerAnalyticsProvider.get());
			E1.g_2.d(activity, translationsProvider.get());
			E1.g_2.c(activity, simplePlayer());
			return activity;
		}

		@CanIgnoreReturnValue
		private Y0.d injectZenvotoScreen(Y0.d instance) {
			Y0.e.a(instance, zenvotoProvider.get());
			return instance;
		}

		@Override
		public void inject(A2.o_2 instance) {
			injectAccountPage(instance);
		}

		@Override
		public e0.d zenvoto() {
			return zenvotoProvider.get();
		}

		s.j_2 toolbarState() {
			// Constructs a new instance on each call, and membersConfig() and castStateLiveData()
			// are rebuilt with it. toolbarStateProvider is a separate factory for the same type.
			return new s.j_2(R0.b_2.c(coroutinesModule), dpServiceProvider.get(), dpSettingsProvider.get(), membersConfig(), castStateLiveData(), translationsProvider.get(), flavorProvider.get(), zenvotoProvider.get(), zenvotoCountFlowProvider.get(), applicationProvider.get());
		}

		@Override
		public void inject(g2.l_2 fragment) {
			injectPlayerFragment(fragment);
		}

		@Override
		public F1.c_2 sessionManager() {
			return sessionManagerProvider.get();
		}

		ContentResolver contentResolver() {
			return f.m_2.c(exApplicationModule, applicationProvider.get());
		}

		@Override
		public void inject(E2.o_2 instance) {
			injectAccountScreen(instance);
		}

		@Override
		public S0.j_2 msqRepository() {
			return msqRepositoryProvider.get();
		}

		z2.d headers() {
			// Builds a new z2.d on each call, and resolverId() reads the content resolver again
			// each time.
			return new z2.d(dpSettingsProvider.get(), dpBaseProvider.get(), dpContextProvider.get(), nameConfig(), flavorProvider.get(), resolverId());
		}

		@Override
		public Q_2 playerStatistics() {
			return playerStatisticsProvider.get();
		}

		@Override
		public A1.a_2 remoteService() {
			return remoteServiceProvider.get();
		}

		n0.a_2 fcmHandler() {
			// Builds a new n0.a_2 on each call, taking the scope and dispatcher straight from the
			// coroutines module rather than from their provider fields.
			return new n0.a_2(R0.b_2.c(coroutinesModule), dpSettingsProvider.get(), dpNotifier(), R0.c_2.c(coroutinesModule));
		}

		@Override
		public void inject(t0.c_2 fragment) {
			injectNotificationsFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.discovery.a_2 adapter) {
			injectDiscoveryAdapter(adapter);
		}

		public p8.g_2 playerListener() {
			// Wraps a fresh simplePlayer() call each time instead of simplePlayerProvider.
			return app.player.di.K_2.c(simplePlayerModule, simplePlayer());
		}

		@Override
		public void inject(BingeWatchingView view) {
			injectBingeWatchingView(view);
		}

		@Override
		public s1.e simplePlayer() {
			// booleanValue() unboxes the flag, so a null from playerFlagProvider would throw
			// NullPointerException here.
			return app.player.di.L_2.c(simplePlayerModule, applicationProvider.get(), playerFlagProvider.get().booleanValue(), subtitlesConfigProvider.get(), playerStatisticsProvider.get());
		}

		@Override
		public void inject(i.h_2 view) {
			injectImageView(view);
		}

		@Override
		public void inject(CastView view) {
			injectCastView(view);
		}

		@Override
		public o.h_2 playerPreferences() {
			return playerPreferencesProvider.get();
		}

		@Override
		public f1.a_2 castOptions() {
			return castOptionsProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.cast.a_2 instance) {
			injectCastHelper(instance);
		}

		@Override
		public void inject(Y0.d instance) {
			injectZenvotoScreen(instance);
		}

		@Override
		public void inject(app.norvator.tv.norvator.playback.exo2.a_2 view) {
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
		public m0.b_2 mediaState() {
			return mediaStateProvider.get();
		}

		@Override
		public void inject(g0_2 view) {
			injectDownloadSettingsView(view);
		}

		@Override
		public void inject(TenSecSeekView view) {
			injectTenSecSeekView(view);
		}

		@Override
		public void inject(g.e instance) {}

		@Override
		public l_2 layoutHelper() {
			// Builds a new l_2 on every call from the parser provider, flavorFlag() and
			// dpFactory().
			return new l_2(dpParserProvider.get(), flavorFlag(), dpFactory());
		}

		@Override
		public U.f_2 urlConfig() {
			return new U.f_2(networkUrl());
		}

		@Override
		public i1.f_2 subtitlesConfig() {
			return subtitlesConfigProvider.get();
		}

		@Override
		public MediaParametersFactory mediaParametersFactory() {
			return mediaParametersFactoryProvider.get();
		}

		@Override
		public void inject(s.l_2 instance) {
			injectToolbarItem(instance);
		}

		@Override
		public void inject(E2.e view) {
			injectAccountView(view);
		}

		@Override
		public void inject(TopComponentToolbar toolbar) {
			injectTopComponentToolbar(toolbar);
		}

		@Override
		public c0.f_2 dpRepository() {
			return dpRepositoryProvider.get();
		}

		@Override
		public CoroutineScope coroutineScope() {
			// Calls the coroutines module on every call instead of reading coroutineScopeProvider.
			return R0.b_2.c(coroutinesModule);
		}

		@Override
		public H.k_2 appStarter() {
			// Builds a new H.k_2 on every call, taking the config straight from the module and
			// sessionInfo() computed on the spot.
			return new H.k_2(R0.b_2.c(coroutinesModule), dpRepositoryProvider.get(), f.p_2.c(exApplicationModule), tvApiRepositoryProvider.get(), sessionInfo());
		}

		@Override
		public p8.e playerConfig() {
			return app.player.di.D_2.c(simplePlayerModule);
		}

		@Override
		public void inject(SlotMachineGuideProgramsItemView view) {
			injectSlotMachineGuideProgramsItemView(view);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.d fragment) {
			injectTvApiFragment(fragment);
		}

		@Override
		public void inject(NoConnectionActivity activity) {}

		@Override
		public void inject(L1.I_2 fragment) {
			injectFormFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.tv.comons.d view) {
			injectTvCommonsView(view);
		}

		@Override
		public d0_2 translations() {
			return translationsProvider.get();
		}

		@Override
		public void inject(PhantomPlayerActivity activity) {
			injectPhantomPlayerActivity(activity);
		}

		@Override
		public void inject(v0.e fragment) {
			injectNotificationSettingsFragment(fragment);
		}

		@Override
		public void inject(A2.f_2 instance) {
			injectAccountForm(instance);
		}

		@Override
		public AppName appName() {
			return appNameProvider.get();
		}

		F2.f_2 assetLoader() {
			return new F2.f_2(dpSettingsProvider.get(), tvApiRepositoryProvider.get());
		}

		@Override
		public r1.p_2 offlineSession() {
			return offlineSessionProvider.get();
		}

		@Override
		public void inject(q0_2 instance) {
			injectTranslatedView(instance);
		}

		F2.l_2 assetClient() {
			return new F2.l_2(deepLinkClientProvider.get(), gsonProvider.get());
		}

		@Override
		public H.o_2 dpSettings() {
			return dpSettingsProvider.get();
		}

		@Override
		public M.b_2 flavor() {
			return flavorProvider.get();
		}

		// Maps each ViewModel class to the provider that creates it.
		MapProviderFactory<Class<? extends ViewModel>, ViewModel> viewModelMap(P1.a_2 castControllerModule, S0.b_2 msqControllersModule, H.e flavorConstantsModule, R0.a_2 coroutinesModule, h_2 translationsModule, i_2 exApplicationModule, d dPModule, f_2 zenvotoModule, B.a_2 jsonModule, T.b_2 networkModule, R0.f_2 managersModule, e deepLinkModule, M_2 statisticsModule, B_2 simplePlayerModule, S_2 trailerModule, Z.a_2 securityModule, B.e utilsModule, K0.f_2 membersModule, R0.d downloadNetworkModule, e8.a_2 databaseModule, e8.e downloadToGoModule, X7.a_2 amplitudeModule, k_2 oroApiModule) {
			// The 45 matches the number of builder.putProvider calls below. Adding a ViewModel takes a new
			// provider field, its assignment in an initialize step that runs before initialize12
			// builds this map, one more entry here and a matching change to this count. Each key
			// is a distinct class.
			MapProviderFactory.Builder builder = MapProviderFactory.builder(45);
			builder.putProvider(X_2.class, tvApiViewModelProvider);
			builder.putProvider(E_2.class, discoveryViewModelProvider);
			builder.putProvider(K_2.class, pageViewModelProvider);
			builder.putProvider(u_2.class, routeViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.tvapi.library.collection.i_2.class, collectionViewModelProvider);
			builder.putProvider(y0.i_2.class, dpActionsViewModelProvider);
			builder.putProvider(m2.l_2.class, contentViewModelProvider);
			builder.putProvider(q2.y_2.class, channelViewModelProvider);
			builder.putProvider(app.members.O_2.class, membersViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.tvapi.details.h_2.class, detailsViewModelProvider);
			builder.putProvider(V1.o_2.class, listingViewModelProvider);
			builder.putProvider(W1.r_2.class, linksViewModelProvider);
			builder.putProvider(q2.q_2.class, memberSelectionViewModelProvider);
			builder.putProvider(t0.h_2.class, notificationsViewModelProvider);
			builder.putProvider(v0.j_2.class, notificationSettingsViewModelProvider);
			builder.putProvider(r0.c_2.class, sessionViewModelProvider);
			builder.putProvider(d1.j_2.class, layoutViewModelProvider);
			builder.putProvider(b1.n_2.class, parserViewModelProvider);
			builder.putProvider(J2.q_2.class, msqViewModelProvider);
			builder.putProvider(r2.m_2.class, contentListViewModelProvider);
			builder.putProvider(I0.h_2.class, splashViewModelProvider);
			builder.putProvider(t.class, startupViewModelProvider);
			builder.putProvider(z2.i_2.class, mainViewModelProvider);
			builder.putProvider(D2.h_2.class, playerViewModelProvider);
			builder.putProvider(C2.d.class, translationsViewModelProvider);
			builder.putProvider(Y0.i_2.class, screenViewModelProvider);
			builder.putProvider(Z0.i_2.class, sessionScreenViewModelProvider);
			builder.putProvider(L1.K_2.class, formViewModelProvider);
			builder.putProvider(E2.a_2.class, accountViewModelProvider);
			builder.putProvider(Q1.f_2.class, navigatorViewModelProvider);
			builder.putProvider(i0.e.class, inboxViewModelProvider);
			builder.putProvider(n_2.class, messagesViewModelProvider);
			builder.putProvider(V0.b_2.class, connectionViewModelProvider);
			builder.putProvider(C.h_2.class, downloadsViewModelProvider);
			builder.putProvider(E1.h_2.class, offlinePlayerViewModelProvider);
			builder.putProvider(Z1.i0_2.class, downloadQualityViewModelProvider);
			builder.putProvider(E0.i_2.class, scannerViewModelProvider);
			builder.putProvider(L0.e.class, settingsViewModelProvider);
			builder.putProvider(h2.l_2.class, languageViewModelProvider);
			builder.putProvider(p2.c_2.class, tvApiSettingsViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.migration_process.rebranding.q_2.class, rebrandingViewModelProvider);
			builder.putProvider(app.norvator.tv.norvator.migration_process.migration.j_2.class, migrationViewModelProvider);
			builder.putProvider(t2.b_2.class, infoViewModelProvider);
			builder.putProvider(J0.e.class, oroPageViewModelProvider);
			builder.putProvider(D0.b_2.class, profileViewModelProvider);
			return builder.build();
		}

		@Override
		public W0.b_2 oroRepository() {
			return oroRepositoryProvider.get();
		}

		@Override
		public K1.a_2 assetService() {
			return assetServiceProvider.get();
		}

		boolean flavorFlag() {
			// Recomputed from the current flavor on every call.
			return flavorConstantsModule.b(flavorProvider.get());
		}

		@Override
		public void inject(NorvatorDownloadService service) {
			injectNorvatorDownloadService(service);
		}

		@Override
		public DefaultRenderersFactory renderersFactory() {
			return renderersFactoryProvider.get();
		}

		@Override
		public void inject(n2.w_2 fragment) {
			injectPageFragment(fragment);
		}

		ExoPlayer offlineExoPlayer() {
			// Built on every call. The player config, load control and analytics collector come
			// from direct module calls, and the renderers factory, cache data source factory and
			// audio attributes from provider fields.
			return e8.o_2.b(downloadToGoModule, applicationProvider.get(), renderersFactoryProvider.get(), playerListener(), app.player.di.D_2.c(simplePlayerModule), cacheDataSourceFactoryProvider.get(), app.player.di.G_2.c(simplePlayerModule), app.player.di.E_2.c(simplePlayerModule), audioAttributesProvider.get());
		}

		@Override
		public T1.u_2 tvApiUseCase() {
			return tvApiUseCaseProvider.get();
		}

		@Override
		public void inject(V1.b_2 fragment) {
			injectListingFragment(fragment);
		}

		@Override
		public p0.b_2 secureClient() {
			return secureClientProvider.get();
		}

		LiveData<g1.w_2> castStateLiveData() {
			return P1.c_2.c(castControllerModule, castManagerProvider.get());
		}

		K0.d membersConfig() {
			return new K0.d(dpSettingsProvider.get());
		}

		@Override
		public T1.t tvApiRepository() {
			return tvApiRepositoryProvider.get();
		}

		@Override
		public void inject(DiscoveryRowView view) {
			injectDiscoveryRowView(view);
		}

		String resolverId() {
			// Reads the content resolver again on each call before passing it to the module.
			return exApplicationModule.e(contentResolver());
		}

		@Override
		public AssetCuePoints assetCuePoints() {
			return W.h_2.b(dPModule, dpSettingsProvider.get());
		}

		@Override
		public o.j_2 playerSettings() {
			return playerSettingsProvider.get();
		}

		@Override
		public void inject(ForceUpdateActivity activity) {
			injectForceUpdateActivity(activity);
		}

		String dpPackage() {
			return W.m_2.c(dPModule, applicationProvider.get());
		}

		e0.a_2 zenvotoClient() {
			return e0.g_2.c(zenvotoModule, zenvotoProvider.get());
		}

		@Override
		public void inject(W1.i_2 view) {
			injectLinksView(view);
		}

		@Override
		public T1.a_2 tvApiConfig() {
			return tvApiConfigProvider.get();
		}

		String networkUrl() {
			return T.p_2.c(networkModule, dpBaseProvider.get(), flavorProvider.get());
		}

		z2.c_2 mainDelegate() {
			return new z2.c_2(msqManagerProvider.get());
		}

		@Override
		public T.r_2 networkMonitor() {
			return networkMonitorProvider.get();
		}

		@Override
		public L1.e userActions() {
			return userActionsProvider.get();
		}

		U0.e notificationChannel() {
			return new U0.e(dpPackage());
		}

		@Override
		public p.g_2 platformService() {
			return platformServiceProvider.get();
		}

		@Override
		public F0_2 exAppConfig() {
			return f.p_2.c(exApplicationModule);
		}

		@Override
		public void inject(WebPageActivity activity) {
			injectWebPageActivity(activity);
		}

		NotificationManagerCompat notificationManager() {
			return app.di3.A_2.c(exApplicationModule, applicationProvider.get());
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
		public void inject(c2.d view) {
			injectLocalizedView(view);
		}

		@Override
		public k.c_2 contentActions() {
			return contentActionsProvider.get();
		}

		Z_2 dpFactory() {
			return W.x_2.c(dPModule, dpSettingsProvider.get(), dpManagerProvider.get());
		}

		@Override
		public void inject(A2.j_2 instance) {
			injectAccountDialog(instance);
		}

		@Override
		public void inject(PlayerToolbarView view) {
			injectPlayerToolbarView(view);
		}

		@Override
		public y1.g_2 playbackSession() {
			return playbackSessionProvider.get();
		}

		w_2 nameConfig() {
			return new w_2(W.z_2.c(dPModule), dpSettingsProvider.get());
		}

		@Override
		public S0.m_2 msqManager() {
			return msqManagerProvider.get();
		}

		@Override
		public S0.a_2 msqSession() {
			return msqSessionProvider.get();
		}

		@Override
		public b0_2 dpFormatter() {
			return dpFormatterProvider.get();
		}

		PowerManager powerManager() {
			return f.C_2.b(exApplicationModule, applicationProvider.get());
		}

		@Override
		public g1.h_2 castDevice() {
			return castDeviceProvider.get();
		}

		@Override
		public LoadControl loadControl() {
			return app.player.di.G_2.c(simplePlayerModule);
		}

		@Override
		public void inject(DownloadQualityView view) {
			injectDownloadQualityView(view);
		}

		E2.r_2 accountUseCase() {
			// Builds a new use case on every call, with a new G2.b_2 and fresh asset helpers. The
			// remaining arguments come from provider fields.
			return new E2.r_2(sessionInfo(), dpSettingsProvider.get(), translationsProvider.get(), assetLoader(), assetRepository(), assetClient(), new G2.b_2(), assetResolver(), zenvotoProvider.get(), appHelperProvider.get(), statisticsProvider.get(), accountServiceProvider.get(), flavorProvider.get(), loginHelperProvider.get(), loginRepositoryProvider.get());
		}

		@Override
		public F1.b_2 sessionInfo() {
			// Goes back to the module on each call, passing the current dpController.
			return W.B_2.c(dPModule, dpControllerProvider.get());
		}

		@Override
		public Application application() {
			return applicationProvider.get();
		}

		@Override
		public void inject(H1.e instance) {
			injectTranslationsHolder(instance);
		}

		F2.q_2 assetRepository() {
			return new F2.q_2(apiClientProvider.get(), gsonProvider.get(), headers(), dpSettingsProvider.get());
		}

		@Override
		public ConnectivityManager connectivityManager() {
			return connectivityManagerProvider.get();
		}

		@Override
		public void inject(OfflinePlayerActivity activity) {
			injectOfflinePlayerActivity(activity);
		}

		@Override
		public void inject(x0.b_2 activity) {
			injectBaseActivity(activity);
		}

		k0_2 dpNotifier() {
			return W.O_2.c(dPModule, dpManagerProvider.get(), flavorProvider.get());
		}

		@Override
		public void inject(M1.c_2 instance) {
			injectTranslatedDialog(instance);
		}

		@Override
		public S0.r_2 msqRefresher() {
			return msqRefresherProvider.get();
		}

		@Override
		public v.a_2 viewModelFactory() {
			return viewModelFactoryProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.l_2 item) {
			injectMembersItem(item);
		}

		@Override
		public v1.i_2 v1Repository() {
			return v1RepositoryProvider.get();
		}

		@Override
		public g1.r_2 castDialogComponent(g1.t castDialogModule) {
			Preconditions2.requireInstance(castDialogModule);
			// Each call returns a new dialog component tied to this parent. Apart from
			// castDialogModule, everything the dialog needs comes from the parent's provider
			// fields.
			return new CastDialogComponentImpl(exApplicationComponentImpl, castDialogModule);
		}

		@Override
		public void inject(g.d instance) {}

		@Override
		public void inject(j2.i_2 view) {
			injectPlayerSettingsView(view);
		}

		@Override
		public d0.b_2 translationsLoader() {
			return translationsLoaderProvider.get();
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.d fragment) {
			injectMembersFragment(fragment);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.members.g_2 view) {
			injectMembersView(view);
		}

		@Override
		public O1.b_2 connectionWorker() {
			// Builds a new O1.b_2 through the module on each call.
			return f.y_2.b(exApplicationModule, applicationProvider.get(), connectivityManagerProvider.get(), networkMonitorProvider.get(), appHelperProvider.get(), R0.b_2.c(coroutinesModule), translationsProvider.get(), downloadsLicenseProvider.get());
		}

		@Override
		public void inject(AudioTextTrackSelectionView view) {
			injectAudioTextTrackSelectionView(view);
		}

		@Override
		public V.a_2 statistics() {
			return statisticsProvider.get();
		}

		@Override
		public void inject(MyFirebaseMessagingService service) {
			injectMyFirebaseMessagingService(service);
		}

		@Override
		public F2.h_2 assetResolver() {
			return new F2.h_2(dpSettingsProvider.get(), tvApiRepositoryProvider.get(), sessionInfo(), dpActionsProvider.get(), localStateProvider.get(), sessionManagerProvider.get(), apiClientProvider.get(), gsonProvider.get(), zenvotoClient(), amplitudeTrackerProvider.get(), castDeviceHelperProvider.get());
		}

		@Override
		public void inject(SuggestionsView view) {
			injectSuggestionsView(view);
		}

		@Override
		public c0.a_2 dpActions() {
			return dpActionsProvider.get();
		}

		@Override
		public void inject(N2.d instance) {}

		@Override
		public w1.b_2 castPlayer() {
			return castPlayerProvider.get();
		}

		@Override
		public AnalyticsCollector analyticsCollector() {
			return app.player.di.E_2.c(simplePlayerModule);
		}

		@Override
		public y1.b_2 playbackRepository() {
			return playbackRepositoryProvider.get();
		}

		@Override
		public U.b_2 urlResolver() {
			return urlResolverProvider.get();
		}

		@Override
		public g1.l_2 castManager() {
			return castManagerProvider.get();
		}

		@Override
		public void inject(H2.a_2 instance) {
			injectTranslatedItem(instance);
		}

		@Override
		public X.h_2 dpManager() {
			return dpManagerProvider.get();
		}

		@Override
		public J.d contentRepository() {
			return contentRepositoryProvider.get();
		}

		@Override
		public UserDataProvider userDataProvider() {
			return userDataProvider.get();
		}

		@Override
		public u1.a_2 playerAnalytics() {
			return playerAnalyticsProvider.get();
		}

		@Override
		public void inject(SplashActivity activity) {
			injectSplashActivity(activity);
		}

		@Override
		public void inject(Z0.f_2 instance) {
			injectSessionFragment(instance);
		}

		@Override
		public void inject(C.e view) {
			injectDownloadsView(view);
		}

		@Override
		public N1.e mediaInfo() {
			return mediaInfoProvider.get();
		}

		@Override
		public Q0_2 utilsHelper() {
			return utilsHelperProvider.get();
		}

		@Override
		public void inject(S1.b_2 activity) {
			injectFlavoredActivity(activity);
		}

		@Override
		public void inject(app.norvator.tv.norvator.tvapi.details.g_2 fragment) {
			injectDetailsFragment(fragment);
		}

		@Override
		public void inject(NotificationReceiver receiver) {
			injectNotificationReceiver(receiver);
		}

		@Override
		public void inject(L1.N_2 view) {
			injectFormView(view);
		}

		@Override
		public P_2 dpController() {
			return dpControllerProvider.get();
		}
	}

	/**
	 * Child component for the cast dialog. It has no provider fields of its own; every binding
	 * except the presenter comes from the parent.
	 */
	private static final class CastDialogComponentImpl implements g1.r_2 {
		private final CastDialogComponentImpl castDialogComponentImpl = this;

		private final ExApplicationComponentImpl exApplicationComponentImpl;

		private final g1.t castDialogModule;

		CastDialogComponentImpl(ExApplicationComponentImpl exApplicationComponentImpl, g1.t castDialogModule) {
			this.exApplicationComponentImpl = exApplicationComponentImpl;
			this.castDialogModule = castDialogModule;
		}

		@CanIgnoreReturnValue
		private T1.H_2 injectCastDialogActivity(T1.H_2 activity) {
			// Same shared block as injectBaseActivity, read through the parent. The cast-dialog
			// setters follow it.
			x0.c_2.c(activity, exApplicationComponentImpl.deepLinkHandlerProvider.get());
			x0.c_2.j(activity, exApplicationComponentImpl.translationsProvider.get());
			x0.c_2.d(activity, exApplicationComponentImpl.deepLinkFlowProvider.get());
			x0.c_2.a(activity, exApplicationComponentImpl.localStateProvider.get());
			x0.c_2.f(activity, exApplicationComponentImpl.tvApiUseCaseProvider.get());
			x0.c_2.b(activity, exApplicationComponentImpl.mainDelegate());
			x0.c_2.e(activity, exApplicationComponentImpl.zenvotoProvider.get());
			x0.c_2.i(activity, exApplicationComponentImpl.dpSettingsProvider.get());
			x0.c_2.h(activity, exApplicationComponentImpl.sessionInfo());
			x0.c_2.g(activity, exApplicationComponentImpl.dpFormatterProvider.get());
			T1.I_2.a(activity, castDialogPresenter());
			T1.I_2.d(activity, exApplicationComponentImpl.dpManagerProvider.get());
			T1.I_2.c(activity, exApplicationComponentImpl.tvApiRepositoryProvider.get());
			T1.I_2.b(activity, exApplicationComponentImpl.toolbarState());
			return activity;
		}

		@Override
		public void inject(T1.H_2 activity) {
			injectCastDialogActivity(activity);
		}

		g1.q_2 castDialogPresenter() {
			// Built for each injection from the parent's castDeviceProvider and
			// translationsProvider plus a value castDialogModule supplies.
			return g1.u_2.b(castDialogModule, exApplicationComponentImpl.castDeviceProvider.get(), g1.v_2.b(castDialogModule), exApplicationComponentImpl.translationsProvider.get());
		}
	}
}
