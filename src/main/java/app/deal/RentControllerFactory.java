/*
 * Turns eleven injection providers into RentController instances. create() stores the providers
 * unresolved. get() resolves each one and hands the values to the static newInstance, which calls
 * the RentController constructor in the same order. Several field names do not match the types
 * they hold, so follow the types when rewiring.
 */
package app.deal;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import kotlinx.coroutines.flow.StateFlow;

import app.di.runtime.InjectionProvider;

import app.channel.bouquet.EntitlementsRepository;

import app.di2.PermissionChecker;
import app.di2.Translator;

import java.util.Locale;

import app.cache.AssetOwnerRepository;
import app.devices.repository.TvApiService;
import playerstats.PlayerStatsReporter;
import app.config2.FeatureConfig;

/**
 * Each get() builds a new RentController and resolves every dependency again from its provider.
 */
public final class RentControllerFactory implements InjectionProvider<RentController> {

  private final InjectionProvider<Translator> translatorProvider;

  private final InjectionProvider<PermissionChecker> permissionManagerProvider;

  /**
   * Holds the TvApiService, which reaches newInstance and RentController as transactionApi.
   */
  private final InjectionProvider<TvApiService> transactionProvider;

  private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

  /**
   * Holds an EntitlementsRepository, which is passed on as entitlementsController.
   */
  private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  /**
   * Resolved again on each get(), so each controller runs in whatever scope the provider returns
   * at that moment.
   */
  private final InjectionProvider<CoroutineScope> scopeProvider;

  private final InjectionProvider<AssetOwnerRepository> ownersUseCaseProvider;

  /**
   * A boxed Boolean that get() unboxes into the primitive featureRenting parameter of newInstance.
   */
  private final InjectionProvider<Boolean> featureRentingProvider;

  /**
   * Holds the app's AppPreferences wrapper, passed on as sharedPreferences.
   */
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * The StateFlow itself is passed on rather than its current value, so the controller can read
   * later locale changes through it.
   */
  private final InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

  /**
   * Only create() calls this. Providers are stored rather than resolved, so nothing is fetched
   * until get() runs.
   */
  private RentControllerFactory(InjectionProvider<Translator> translatorProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<EntitlementsRepository> entitlementsControllerProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<AssetOwnerRepository> ownersUseCaseProvider, InjectionProvider<Boolean> featureRentingProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<StateFlow<Locale>> preferredLocaleProvider) {
    // Each assignment copies one constructor argument into the field of the same name. The fields
    // are final, so the providers set by create() cannot be replaced afterwards.
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.transactionProvider = transactionProvider;
    this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.scopeProvider = scopeProvider;
    this.ownersUseCaseProvider = ownersUseCaseProvider;
    this.featureRentingProvider = featureRentingProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  /**
   * Nothing is cached between calls, so a singleton RentController would have to come from how
   * this provider is scoped by its user.
   */
  @Override
  public RentController get() {
    // featureRentingProvider must never yield null: booleanValue() unboxes it and would throw
    // NullPointerException. Argument order must match newInstance; every parameter type differs,
    // so a swap fails to compile.
    return newInstance(translatorProvider.get(), permissionManagerProvider.get(), transactionProvider.get(), playerStatsRepositoryProvider.get(), entitlementsControllerProvider.get(), flavorConstantsProvider.get(), scopeProvider.get(), ownersUseCaseProvider.get(), featureRentingProvider.get().booleanValue(), sharedPrefsProvider.get(), preferredLocaleProvider.get());
  }

  /** Creates the RentController factory. */
  public static RentControllerFactory create(InjectionProvider<Translator> translatorProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<TvApiService> tvApiServiceProvider,
      InjectionProvider<PlayerStatsReporter> statsRepositoryProvider,
      InjectionProvider<EntitlementsRepository> controllerProvider,
      InjectionProvider<FeatureConfig> constantsProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<AssetOwnerRepository> useCaseProvider,
      InjectionProvider<Boolean> featureRenting,
      InjectionProvider<AppPreferences> sharedPreferencesProvider,
      InjectionProvider<StateFlow<Locale>> localeProvider) {
    // Arguments map by position, not by name. For example, tvApiServiceProvider lands in
    // transactionProvider and localeProvider lands in preferredLocaleProvider.
    return new RentControllerFactory(translatorProvider, permissionManagerProvider, tvApiServiceProvider, statsRepositoryProvider, controllerProvider, constantsProvider, scopeProvider, useCaseProvider, featureRenting, sharedPreferencesProvider, localeProvider);
  }

  /** New instance  rent controller. */
  public static RentController newInstance(Translator translator,
      PermissionChecker permissionManager, TvApiService transactionApi,
      PlayerStatsReporter playerStatsRepository, EntitlementsRepository entitlementsController,
      FeatureConfig flavorConstants, CoroutineScope scope, AssetOwnerRepository ownersUseCase,
      boolean featureRenting, AppPreferences sharedPreferences, StateFlow<Locale> preferredLocale) {
    // Builds a controller from already resolved values, for callers that hold no providers.
    return new RentController(translator, permissionManager, transactionApi, playerStatsRepository, entitlementsController, flavorConstants, scope, ownersUseCase, featureRenting, sharedPreferences, preferredLocale);
  }
}
