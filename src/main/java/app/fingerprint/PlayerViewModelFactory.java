/*
 * Builds PlayerViewModel objects from 26 dependency providers. create() wraps the providers in a
 * factory whose fields never change afterwards. Each get() asks every provider for a value in
 * declaration order and hands the results to newInstance(), which calls the PlayerViewModel
 * constructor. A new PlayerViewModel comes out of every get(), but whether its dependencies are
 * fresh or shared is up to each provider, because nothing here caches. Adding or removing a
 * dependency means changing the field list, the constructor, create(), get() and newInstance() at
 * the same position.
 */
package app.fingerprint;

import app.session.LogoutHandler;

import app.config.AppPreferences;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import app.di.runtime.InjectionProvider;

import app.channel.bouquet.EntitlementsRepository;

import app.di2.PermissionChecker;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;

import app.vallenor.ParentalControlChecker;

import java.util.Locale;

import app.cache.DelegatingBooleanFlow;
import app.cache.CurrentAssetInfoFlowDelegate;
import app.cache.AssetDataLoader;

import app.heartbeat.HeartbeatController;

import app.player.api.PlayerRepository;

import app.bookmark.BookmarkManager;

import app.devices.repository.DeviceRepository;
import app.devices.repository.TvApiService;

import app.fingerprint2.FingerprintChecker;

import app.config2.FeatureConfig;

import favourites.FavouritesCache;

import app.di.factories.AssetLabelDecorator;

import app.ui.common.StatsAdapter;

import app.network.NetworkConnectivityMonitor;

import app.consent.ConsentManager;

import app.cast2.CastViewRepository;

import app.navbar.MutableBooleanFlowDelegate;

public final class PlayerViewModelFactory implements InjectionProvider<PlayerViewModel> {
  /**
   * Each field holds a provider rather than a resolved object, so lookup waits until get() and is
   * repeated on every call. The field order matches the parameter order of the constructor and
   * create().
   */
  private final InjectionProvider<PlayerRepository> playerTransactionProvider;

  private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;

  private final InjectionProvider<BookmarkManager> bookmarkManagerProvider;

  private final InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

  private final InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider;

  private final InjectionProvider<DeviceRepository> devicesListTransactionProvider;

  /**
   * Supplies the TvApiService that reaches the view model as its seventh constructor argument,
   * right after the DeviceRepository.
   */
  private final InjectionProvider<TvApiService> transactionProvider;

  private final InjectionProvider<LogoutHandler> logOutUseCaseProvider;

  private final InjectionProvider<FingerprintChecker> fingerprintControllerProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<FavouritesCache> favouritesManagerProvider;

  private final InjectionProvider<PermissionChecker> permissionManagerProvider;

  /**
   * Typed as MutableStateFlow, unlike the read-only StateFlow from preferredLocaleProvider, so the
   * view model gets write access to whichever media URL flow this provider yields.
   */
  private final InjectionProvider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider;

  private final InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

  private final InjectionProvider<AssetLabelDecorator> assetLabelsMapperProvider;

  private final InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider;

  /**
   * StatsAdapter is also the type that PlayerActivityMembersInjector.injectDebugAdapter writes
   * into the activity. Whether the view model and the activity share one adapter depends only on
   * the providers, since nothing here links them.
   */
  private final InjectionProvider<StatsAdapter> debugViewAdapterProvider;

  private final InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;

  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider;

  private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;

  /**
   * The view model receives the StateFlow itself, not a single Locale value, so it can follow
   * later changes of whatever flow the provider returns.
   */
  private final InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

  private final InjectionProvider<CastViewRepository> castDevicesRepositoryProvider;

  private final InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider;

  private final InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider;

  /**
   * AppPreferences is also injected into PlayerActivity by injectSharedPrefs, and here too any
   * sharing with the activity is decided by the provider alone.
   */
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Private, so create() is the only way to build the factory from outside. It stores the
   * providers as given without null checks, so a null provider shows up later as a
   * NullPointerException inside get(), not here.
   */
  private PlayerViewModelFactory(InjectionProvider<PlayerRepository> playerTransactionProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<BookmarkManager> bookmarkManagerProvider,
      InjectionProvider<AssetDataLoader> assetDataCollectorProvider,
      InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider,
      InjectionProvider<DeviceRepository> devicesListTransactionProvider,
      InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<LogoutHandler> logOutUseCaseProvider,
      InjectionProvider<FingerprintChecker> fingerprintControllerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<FavouritesCache> favouritesManagerProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider,
      InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
      InjectionProvider<AssetLabelDecorator> assetLabelsMapperProvider,
      InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider,
      InjectionProvider<StatsAdapter> debugViewAdapterProvider,
      InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider,
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider,
      InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    // Plain one-to-one copies. No provider is called during construction, so building the factory
    // resolves nothing and triggers no provider code.
    this.playerTransactionProvider = playerTransactionProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.assetDataCollectorProvider = assetDataCollectorProvider;
    this.norvaRenCheckerProvider = norvaRenCheckerProvider;
    this.devicesListTransactionProvider = devicesListTransactionProvider;
    this.transactionProvider = transactionProvider;
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.fingerprintControllerProvider = fingerprintControllerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this._mediaUrlStateFlowProvider = _mediaUrlStateFlowProvider;
    this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
    this.assetLabelsMapperProvider = assetLabelsMapperProvider;
    this.heartbeatTokenUseCaseProvider = heartbeatTokenUseCaseProvider;
    this.debugViewAdapterProvider = debugViewAdapterProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.pipCloseEventProvider = pipCloseEventProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this._appStateEventProvider = _appStateEventProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Implementing InjectionProvider lets the factory itself be handed to other injection code as
   * the provider of PlayerViewModel.
   */
  @Override
  public PlayerViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in the listed order,
    // and one that throws stops the rest. For example, if connectivityManagerProvider.get()
    // throws, playerTransactionProvider.get() has already run, bookmarkManagerProvider.get() and
    // every later provider never run, and no view model is built.
    return newInstance(playerTransactionProvider.get(), connectivityManagerProvider.get(), bookmarkManagerProvider.get(), assetDataCollectorProvider.get(), norvaRenCheckerProvider.get(), devicesListTransactionProvider.get(), transactionProvider.get(), logOutUseCaseProvider.get(), fingerprintControllerProvider.get(), flavorConstantsProvider.get(), favouritesManagerProvider.get(), permissionManagerProvider.get(), _mediaUrlStateFlowProvider.get(), mediaParametersFactoryProvider.get(), assetLabelsMapperProvider.get(), heartbeatTokenUseCaseProvider.get(), debugViewAdapterProvider.get(), networkReceiverProvider.get(), provisionRepositoryProvider.get(), pipCloseEventProvider.get(), entitlementsControllerProvider.get(), preferredLocaleProvider.get(), castDevicesRepositoryProvider.get(), _appStateEventProvider.get(), isProcessResumedProvider.get(), sharedPrefsProvider.get());
  }

  /**
   * Static entry point that forwards its 26 providers to the private constructor in the same
   * order. It returns a new factory on every call, so two create() calls with the same providers
   * give two distinct factories.
   */
  public static PlayerViewModelFactory create(
      InjectionProvider<PlayerRepository> playerTransactionProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<BookmarkManager> bookmarkManagerProvider,
      InjectionProvider<AssetDataLoader> assetDataCollectorProvider,
      InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider,
      InjectionProvider<DeviceRepository> devicesListTransactionProvider,
      InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<LogoutHandler> logOutUseCaseProvider,
      InjectionProvider<FingerprintChecker> fingerprintControllerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<FavouritesCache> favouritesManagerProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider,
      InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
      InjectionProvider<AssetLabelDecorator> assetLabelsMapperProvider,
      InjectionProvider<HeartbeatController> heartbeatTokenUseCaseProvider,
      InjectionProvider<StatsAdapter> debugViewAdapterProvider,
      InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider,
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider,
      InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    // Argument order here must match the private constructor exactly, since it assigns each field
    // by position.
    return new PlayerViewModelFactory(playerTransactionProvider, connectivityManagerProvider, bookmarkManagerProvider, assetDataCollectorProvider, norvaRenCheckerProvider, devicesListTransactionProvider, transactionProvider, logOutUseCaseProvider, fingerprintControllerProvider, flavorConstantsProvider, favouritesManagerProvider, permissionManagerProvider, _mediaUrlStateFlowProvider, mediaParametersFactoryProvider, assetLabelsMapperProvider, heartbeatTokenUseCaseProvider, debugViewAdapterProvider, networkReceiverProvider, provisionRepositoryProvider, pipCloseEventProvider, entitlementsControllerProvider, preferredLocaleProvider, castDevicesRepositoryProvider, _appStateEventProvider, isProcessResumedProvider, sharedPrefsProvider);
  }

  /**
   * Builds a view model from objects that are already resolved, skipping the providers entirely.
   * Because get() also goes through this method, any setup added here applies to both paths.
   */
  public static PlayerViewModel newInstance(PlayerRepository playerTransaction,
      ConnectivityManager connectivityManager, BookmarkManager bookmarkManager,
      AssetDataLoader assetDataCollector, ParentalControlChecker norvaRenChecker,
      DeviceRepository devicesListTransaction, TvApiService transaction,
      LogoutHandler logOutUseCase, FingerprintChecker fingerprintController,
      FeatureConfig flavorConstants, FavouritesCache favouritesManager,
      PermissionChecker permissionManager, MutableStateFlow<AssetMediaUrl> _mediaUrlStateFlow,
      MediaParametersFactory mediaParametersFactory, AssetLabelDecorator assetLabelsMapper,
      HeartbeatController heartbeatTokenUseCase, StatsAdapter debugViewAdapter,
      NetworkConnectivityMonitor networkReceiver, ConsentManager provisionRepository,
      CurrentAssetInfoFlowDelegate pipCloseEvent, EntitlementsRepository entitlementsController,
      StateFlow<Locale> preferredLocale, CastViewRepository castDevicesRepository,
      MutableBooleanFlowDelegate _appStateEvent, DelegatingBooleanFlow isProcessResumed,
      AppPreferences sharedPrefs) {
    // Arguments go to the PlayerViewModel constructor in the same order as this method's
    // parameters, so that constructor's signature has to change in step with this list.
    return new PlayerViewModel(playerTransaction, connectivityManager, bookmarkManager, assetDataCollector, norvaRenChecker, devicesListTransaction, transaction, logOutUseCase, fingerprintController, flavorConstants, favouritesManager, permissionManager, _mediaUrlStateFlow, mediaParametersFactory, assetLabelsMapper, heartbeatTokenUseCase, debugViewAdapter, networkReceiver, provisionRepository, pipCloseEvent, entitlementsController, preferredLocale, castDevicesRepository, _appStateEvent, isProcessResumed, sharedPrefs);
  }
}
