/*
 * Builds a ChannelListViewModel from thirteen dependencies: a TvApiService, bouquet and
 * entitlements repositories, an EPG schedule loader, recordings, reminders and favourites caches,
 * asset labels, an NPVR manager, feature config, preferences, a Flow2 of the preferred Locale and
 * an IntentEmitter. create keeps one InjectionProvider per dependency. get resolves all thirteen
 * on every call, in declaration order, and passes them to newInstance, which makes a new view
 * model each time. The fields, constructor, create and newInstance list the dependencies in the
 * same order.
 */
package app.tvguide.slotmachine;

import app.channel.bouquet.BouquetRepository;
import app.channel.bouquet.EntitlementsRepository;
import app.channel.bouquet.EpgScheduleLoader;
import app.channel.bouquet.RecordingsCache;
import app.channel.bouquet.RemindersCache;
import app.config.AppPreferences;
import app.config.IntentEmitter;
import app.config2.FeatureConfig;
import app.devices.repository.TvApiService;
import app.di.factories.AssetLabelsProvider;
import app.di.runtime.InjectionProvider;
import app.vellaro.NpvrManager;
import flow.Flow2;
import favourites.FavouritesCache;

import java.util.Locale;

/**
 * get returns ChannelListViewModel; the factory keeps no instance between calls.
 */
public final class TvDataFactory implements InjectionProvider {

  /**
   * Supplies the TvApiService, the first constructor argument; every field is final and assigned
   * once.
   */
  private final InjectionProvider<TvApiService> tvApiTransactionProvider;

  private final InjectionProvider<BouquetRepository> bouquetControllerProvider;

  private final InjectionProvider<EpgScheduleLoader> epgControllerProvider;

  private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;

  private final InjectionProvider<RecordingsCache> recordingsControllerProvider;

  private final InjectionProvider<RemindersCache> remindersControllerProvider;

  /**
   * Its type, AssetLabelsProvider, is the type that SettingsViewModelFactory.newInstance
   * constructs.
   */
  private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

  private final InjectionProvider<FavouritesCache> favouritesManagerProvider;

  /**
   * Supplies the NpvrManager, the ninth argument, between favourites and feature config.
   */
  private final InjectionProvider<NpvrManager> npvrManagerProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Provides the flow object itself, so the view model receives a Flow2<Locale> rather than one
   * Locale value.
   */
  private final InjectionProvider<Flow2<Locale>> preferredLocaleProvider;

  /**
   * Supplies the IntentEmitter, the last of the thirteen arguments.
   */
  private final InjectionProvider<IntentEmitter> broadcastIntentMapProvider;

  /**
   * Private; instances come only from create.
   */
  private TvDataFactory(
      InjectionProvider<TvApiService> tvApiTransactionProvider,
      InjectionProvider<BouquetRepository> bouquetControllerProvider,
      InjectionProvider<EpgScheduleLoader> epgControllerProvider,
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<RecordingsCache> recordingsControllerProvider,
      InjectionProvider<RemindersCache> remindersControllerProvider,
      InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
      InjectionProvider<FavouritesCache> favouritesManagerProvider,
      InjectionProvider<NpvrManager> npvrManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Flow2<Locale>> preferredLocaleProvider,
      InjectionProvider<IntentEmitter> broadcastIntentMapProvider) {
    // The assignments only store provider references; no dependency is resolved while the factory
    // is built.
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.epgControllerProvider = epgControllerProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.recordingsControllerProvider = recordingsControllerProvider;
    this.remindersControllerProvider = remindersControllerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.npvrManagerProvider = npvrManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
    this.broadcastIntentMapProvider = broadcastIntentMapProvider;
  }

  /**
   * Stores the thirteen providers. Each parameter type is distinct, so passing two of them in
   * swapped positions fails to compile.
   */
  public static TvDataFactory create(
      InjectionProvider<TvApiService> tvApiTransactionProvider,
      InjectionProvider<BouquetRepository> bouquetControllerProvider,
      InjectionProvider<EpgScheduleLoader> epgControllerProvider,
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<RecordingsCache> recordingsControllerProvider,
      InjectionProvider<RemindersCache> remindersControllerProvider,
      InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
      InjectionProvider<FavouritesCache> favouritesManagerProvider,
      InjectionProvider<NpvrManager> npvrManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Flow2<Locale>> preferredLocaleProvider,
      InjectionProvider<IntentEmitter> broadcastIntentMapProvider) {
    return new TvDataFactory(tvApiTransactionProvider, bouquetControllerProvider, epgControllerProvider, entitlementsControllerProvider, recordingsControllerProvider, remindersControllerProvider, assetLabelsProvider, favouritesManagerProvider, npvrManagerProvider, flavorConstantsProvider, sharedPrefsProvider, preferredLocaleProvider, broadcastIntentMapProvider);
  }

  /**
   * Builds straight from resolved values, for callers holding the dependencies without providers;
   * the argument order matches the ChannelListViewModel constructor.
   */
  public static ChannelListViewModel newInstance(TvApiService tvApiTransaction,
      BouquetRepository bouquetController, EpgScheduleLoader epgController,
      EntitlementsRepository entitlementsController, RecordingsCache recordingsController,
      RemindersCache remindersController, AssetLabelsProvider assetLabels,
      FavouritesCache favouritesManager, NpvrManager npvrManager, FeatureConfig flavorConstants,
      AppPreferences sharedPrefs, Flow2<Locale> preferredLocale, IntentEmitter broadcastIntentMap) {
    return new ChannelListViewModel(tvApiTransaction, bouquetController, epgController, entitlementsController, recordingsController, remindersController, assetLabels, favouritesManager, npvrManager, flavorConstants, sharedPrefs, preferredLocale, broadcastIntentMap);
  }

  @Override
  public ChannelListViewModel get() {
    // The thirteen get calls run left to right before construction. If, for example, the sixth
    // provider (RemindersCache) throws, providers seven to thirteen are not asked and no view
    // model exists. Whether two view models share, say, one BouquetRepository depends on what its
    // provider returns, not on this class.
    return newInstance(tvApiTransactionProvider.get(), bouquetControllerProvider.get(), epgControllerProvider.get(), entitlementsControllerProvider.get(), recordingsControllerProvider.get(), remindersControllerProvider.get(), assetLabelsProvider.get(), favouritesManagerProvider.get(), npvrManagerProvider.get(), flavorConstantsProvider.get(), sharedPrefsProvider.get(), preferredLocaleProvider.get(), broadcastIntentMapProvider.get());
  }
}
