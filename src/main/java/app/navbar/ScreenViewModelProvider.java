/*
 * Produces a NavBarViewModel from twenty-three dependencies, each held as its own
 * InjectionProvider. create only stores the providers. Every get call resolves all of them in
 * parameter order and passes the results to the static provideViewModel, which forwards them
 * unchanged to the view model constructor. No instance is kept between calls, so each get builds a
 * fresh view model. The feature level is the only value that changes form on the way, going from a
 * boxed Integer to an int.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

import app.cast2.CastViewRepository;
import app.channel.bouquet.BouquetRepository;
import app.channel.bouquet.ProfileNotifier;
import app.channel.bouquet.StopMarkerRepository;
import app.config.AppPreferences;
import connection.ConnectionListener;
import app.consent.ConsentManager;
import app.devices.repository.TvApiService;
import app.di.prefs.MembersEnabledState;
import app.di.prefs.MemberSelector;
import app.di2.PermissionChecker;
import app.di2.Translator;
import app.download7.DownloadQuery;
import app.carousel.CarouselPlayer;
import app.zenvoto.ZenvotoPushApi;
import app.member.icons.MemberIconController;
import app.vellaro.NpvrManager;
import app.playback2.SmartLibSession;
import downloads.DownloadReportSyncer;
import payment.PaymentManager;
import playerstats.PlayerStatsReporter;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * The view model's constructor is reached only through provideViewModel, so get and any direct
 * caller share one construction path.
 */
public final class ScreenViewModelProvider implements InjectionProvider<NavBarViewModel> {
  private final InjectionProvider<MemberSelector> removedMemberUseCaseProvider;

  private final InjectionProvider<Translator> translatorProvider;

  private final InjectionProvider<PermissionChecker> permissionManagerProvider;

  /**
   * The same AppPreferences dependency is also taken by the localization, platform and string
   * factories in this document. Whether they receive one shared instance depends on how the
   * providers are bound.
   */
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<MembersEnabledState> areMembersEnabledProvider;

  private final InjectionProvider<CastViewRepository> castDevicesRepositoryProvider;

  private final InjectionProvider<TvApiService> transactionProvider;

  /**
   * The type is MutableSharedFlow rather than a read-only flow, so the view model gets a handle it
   * can both emit purchase states into and collect from.
   */
  private final InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> _purchaseEventProvider;

  private final InjectionProvider<BouquetRepository> bouquetControllerProvider;

  /**
   * ProfileNotifier is also the second input of SessionStateProvider. If both providers return one
   * shared object, the view model and the login coordinator observe the same notifier.
   */
  private final InjectionProvider<ProfileNotifier> profileControllerProvider;

  /**
   * ConsentManager is also a field type in ComponentMembersInjector; here it reaches the view
   * model through the constructor instead of a field assignment.
   */
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<SmartLibSession> playbackStatisticsProvider;

  private final InjectionProvider<MemberIconController> componentIconProvider;

  private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

  /**
   * Unlike featureLevelProvider below, this one wraps its Integer in MutableStateFlow, so swapping the two
   * is a compile error rather than a silent mix-up.
   */
  private final InjectionProvider<MutableStateFlow<Integer>> _badgeEventProvider;

  /**
   * ConnectionListener is likewise an input of NetworkMonitorProvider. A shared binding would let
   * the monitor and the view model work with one listener object.
   */
  private final InjectionProvider<ConnectionListener> networkListenerProvider;

  private final InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider;

  /**
   * The provider yields a boxed Integer, but provideViewModel takes an int, so get unboxes the
   * value. If this provider returns null, get throws NullPointerException before any view model
   * exists.
   */
  private final InjectionProvider<Integer> featureLevelProvider;

  private final InjectionProvider<DownloadReportSyncer> downloadStatisticsManagerProvider;

  private final InjectionProvider<StopMarkerRepository> msqMarkersControllerProvider;

  private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

  private final InjectionProvider<NpvrManager> npvrManagerProvider;

  private final InjectionProvider<CarouselPlayer> carouselRepositoryProvider;

  /**
   * Private, so the only way to obtain the factory is create. The constructor assigns the
   * twenty-three providers one-to-one and resolves none of them.
   */
  private ScreenViewModelProvider(InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MembersEnabledState> areMembersEnabledProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> _purchaseEventProvider,
      InjectionProvider<BouquetRepository> bouquetControllerProvider,
      InjectionProvider<ProfileNotifier> profileControllerProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider,
      InjectionProvider<MemberIconController> componentIconProvider,
      InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
      InjectionProvider<MutableStateFlow<Integer>> _badgeEventProvider,
      InjectionProvider<ConnectionListener> networkListenerProvider,
      InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<DownloadReportSyncer> downloadStatisticsManagerProvider,
      InjectionProvider<StopMarkerRepository> msqMarkersControllerProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
      InjectionProvider<NpvrManager> npvrManagerProvider,
      InjectionProvider<CarouselPlayer> carouselRepositoryProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.areMembersEnabledProvider = areMembersEnabledProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this.transactionProvider = transactionProvider;
    this._purchaseEventProvider = _purchaseEventProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.profileControllerProvider = profileControllerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.componentIconProvider = componentIconProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this._badgeEventProvider = _badgeEventProvider;
    this.networkListenerProvider = networkListenerProvider;
    this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
    this.featureLevelProvider = featureLevelProvider;
    this.downloadStatisticsManagerProvider = downloadStatisticsManagerProvider;
    this.msqMarkersControllerProvider = msqMarkersControllerProvider;
    this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
    this.npvrManagerProvider = npvrManagerProvider;
    this.carouselRepositoryProvider = carouselRepositoryProvider;
  }

  /**
   * Arguments are evaluated left to right, so the providers are called in declaration order,
   * starting with removedMemberUseCaseProvider. For example, if featureLevelProvider (the
   * eighteenth argument) returns null, the seventeen providers before it have already been called
   * when the unboxing fails.
   */
  @Override
  public NavBarViewModel get() {
    return provideViewModel(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), castDevicesRepositoryProvider.get(), transactionProvider.get(), _purchaseEventProvider.get(), bouquetControllerProvider.get(), profileControllerProvider.get(), provisionRepositoryProvider.get(), playbackStatisticsProvider.get(), componentIconProvider.get(), zenvotoHelperProvider.get(), _badgeEventProvider.get(), networkListenerProvider.get(), fetchDownloadsUseCaseProvider.get(), featureLevelProvider.get(), downloadStatisticsManagerProvider.get(), msqMarkersControllerProvider.get(), playerStatsRepositoryProvider.get(), npvrManagerProvider.get(), carouselRepositoryProvider.get());
  }

  /**
   * Only the providers are stored, so constructing the factory creates no dependency; all the work
   * happens inside each get.
   */
  public static ScreenViewModelProvider create(
      InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MembersEnabledState> areMembersEnabledProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> _purchaseEventProvider,
      InjectionProvider<BouquetRepository> bouquetControllerProvider,
      InjectionProvider<ProfileNotifier> profileControllerProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider,
      InjectionProvider<MemberIconController> componentIconProvider,
      InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
      InjectionProvider<MutableStateFlow<Integer>> _badgeEventProvider,
      InjectionProvider<ConnectionListener> networkListenerProvider,
      InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<DownloadReportSyncer> downloadStatisticsManagerProvider,
      InjectionProvider<StopMarkerRepository> msqMarkersControllerProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
      InjectionProvider<NpvrManager> npvrManagerProvider,
      InjectionProvider<CarouselPlayer> carouselRepositoryProvider) {
    return new ScreenViewModelProvider(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, areMembersEnabledProvider, castDevicesRepositoryProvider, transactionProvider, _purchaseEventProvider, bouquetControllerProvider, profileControllerProvider, provisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider, zenvotoHelperProvider, _badgeEventProvider, networkListenerProvider, fetchDownloadsUseCaseProvider, featureLevelProvider, downloadStatisticsManagerProvider, msqMarkersControllerProvider, playerStatsRepositoryProvider, npvrManagerProvider, carouselRepositoryProvider);
  }

  /**
   * Usable directly with already resolved values; because featureLevel is a primitive here, a
   * caller cannot pass null for it. The method adds no validation of the other twenty-two
   * arguments.
   */
  public static NavBarViewModel provideViewModel(MemberSelector removedMemberUseCase,
      Translator translator, PermissionChecker permissionManager, AppPreferences sharedPrefs,
      MembersEnabledState areMembersEnabled, CastViewRepository castDevicesRepository,
      TvApiService transaction, MutableSharedFlow<PaymentManager.PurchaseState> _purchaseEvent,
      BouquetRepository bouquetController, ProfileNotifier profileController,
      ConsentManager provisionRepository, SmartLibSession playbackStatistics,
      MemberIconController componentIcon, ZenvotoPushApi zenvotoHelper,
      MutableStateFlow<Integer> _badgeEvent, ConnectionListener networkListener,
      DownloadQuery fetchDownloadsUseCase, int featureLevel,
      DownloadReportSyncer downloadStatisticsManager, StopMarkerRepository msqMarkersController,
      PlayerStatsReporter playerStatsRepository, NpvrManager npvrManager,
      CarouselPlayer carouselRepository) {
    // The arguments are forwarded in exactly the order of the parameter list, and a new view model
    // is returned on every call.
    return new NavBarViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, areMembersEnabled, castDevicesRepository, transaction, _purchaseEvent, bouquetController, profileController, provisionRepository, playbackStatistics, componentIcon, zenvotoHelper, _badgeEvent, networkListener, fetchDownloadsUseCase, featureLevel, downloadStatisticsManager, msqMarkersController, playerStatsRepository, npvrManager, carouselRepository);
  }
}
