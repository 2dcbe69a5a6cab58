/*
 * Builds a DetailsViewModel from forty-nine dependencies, each held as a provider. The private
 * constructor and create only store the providers, and nothing is resolved until get(). get()
 * calls each provider's get() once, in field order, and hands the results to the static
 * newInstance, which calls the DetailsViewModel constructor, so each get() yields a new view
 * model. Because the view model takes its inputs by position, the constructor, create, newInstance
 * and get must keep one order, and that order must match the DetailsViewModel constructor. Two
 * String inputs and two DetailsRowsRepository inputs share a type, so the compiler cannot catch a
 * swap within either pair.
 */
package app.di.injectors;

import app.cache.AssetDataLoader;
import app.cache.CurrentAssetInfoFlowDelegate;

import app.config.AppPreferences;
import app.config.IntentEmitter;

import app.config2.FeatureConfig;

import app.consent.ConsentManager;

import app.cast2.CastViewRepository;
import app.cast3.StopMarkerFlowDelegate;

import app.bookmark.BookmarkManager;

import app.channel.bouquet.EntitlementsRepository;
import app.channel.bouquet.RemindersCache;
import app.channel.bouquet.StopMarkerRepository;

import app.deal.RentController;

import app.devices.repository.TvApiService;

import app.di.factories.AssetLabelDecorator;
import app.di.factories.AssetLabelsProvider;

import app.di.prefs.MemberSelector;

import app.di.runtime.InjectionProvider;

import app.download7.DownloadCoordinator;
import app.download7.DownloadLicenseManager;
import app.download7.DownloadQuery;
import app.download7.DownloadRemover;
import app.download7.DownloadServiceController;
import app.download7.DownloadStopController;

import app.zenvoto.ZenvotoPushApi;

import app.mapping.DetailsRowsRepository;

import app.network.NetworkConnectivityMonitor;

import app.vellaro.NpvrManager;

import app.vallenor.ParentalControlChecker;

import app.player.bitrate.NorvatorBandwidthMeter;

import app.playback2.SmartLibSession;

import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import app.norvator.tv.norvator.tvapi.details.DetailsViewModel;

import app.userdata.DownloadStateFlowDelegate;
import app.userdata.MapFlowDelegate;
import app.userdata.PairFlowDelegate;

import accessibility.AccessibilityHelper;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.exoplayer.ExoPlayer;

import android.net.ConnectivityManager;

import favourites.FavouritesCache;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import kotlin.Unit;

import playerstats.PlayerStatsReporter;

import app.di2.PermissionChecker;
import app.di2.Translator;

public final class DetailsPresenterProvider implements InjectionProvider<DetailsViewModel> {

    /**
     * First argument and first provider that get() resolves; if it throws, none of the later
     * providers is called.
     */
    private final InjectionProvider<MemberSelector> removedMemberUseCaseProvider;

    /**
     * Same Translator type that PurchaseViewModel and DetailsAdapter receive; whether they share
     * one instance depends on what the providers return.
     */
    private final InjectionProvider<Translator> translatorProvider;

    /**
     * PermissionChecker, the same type that DetailsMembersInjector sets on DetailsAdapter as
     * permissionManager.
     */
    private final InjectionProvider<PermissionChecker> permissionManagerProvider;

    /**
     * AppPreferences, a type also taken by PurchaseViewModel and by the factory that builds the
     * TvApiService in app.amplitude.
     */
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * An AndroidX NotificationManagerCompat passed as is; this class neither creates nor wraps it.
     */
    private final InjectionProvider<NotificationManagerCompat> notificationManagerProvider;

    /**
     * Typed RentController though named rentManager; it fills the sixth argument.
     */
    private final InjectionProvider<RentController> rentManagerProvider;

    /**
     * The same push API type that ZenvotoHelperInjector sets on PackageDetailsFragment.
     */
    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    /**
     * This TvApiService is the app.devices.repository type, not the app.amplitude type of the same
     * simple name that the module's API factory returns. The import decides which one this field
     * holds.
     */
    private final InjectionProvider<TvApiService> transactionProvider;

    /**
     * This provider and the next both yield a plain String. Swapping them in any of the parameter
     * lists still compiles but hands the view model the related and episode collections crossed.
     * In this pair, related comes before episode.
     */
    private final InjectionProvider<String> relatedCollectionProvider;

    /**
     * Tenth argument; it follows relatedCollection in every list.
     */
    private final InjectionProvider<String> episodeCollectionProvider;

    /**
     * Typed CastViewRepository though named castDevicesRepository.
     */
    private final InjectionProvider<CastViewRepository> castDevicesRepositoryProvider;

    /**
     * Twelfth argument; get() reads this provider once per call and does not cache the result.
     */
    private final InjectionProvider<BookmarkManager> bookmarkManagerProvider;

    /**
     * Typed RemindersCache though named remindersController.
     */
    private final InjectionProvider<RemindersCache> remindersControllerProvider;

    /**
     * Typed StopMarkerRepository though named markersController; a StopMarkerFlowDelegate reaches
     * the view model separately through castStopMarkerEventProvider.
     */
    private final InjectionProvider<StopMarkerRepository> markersControllerProvider;

    /**
     * Shares the DetailsRowsRepository type with the next field, so only position tells the two
     * apart. Unlike the String pair, episode comes before related here.
     */
    private final InjectionProvider<DetailsRowsRepository> episodeRowsManagerProvider;

    /**
     * Sixteenth argument, directly after episodeRowsManager in every list.
     */
    private final InjectionProvider<DetailsRowsRepository> relatedRowsManagerProvider;

    /**
     * A read-only Flow<Unit>: through this type the view model can collect reload signals but
     * cannot emit them, unlike the MutableSharedFlow passed for deletable events.
     */
    private final InjectionProvider<Flow<Unit>> reloadEventProvider;

    /**
     * AssetDataLoader, the same type that DetailsMembersInjector sets on DetailsAdapter as
     * assetDataCollector.
     */
    private final InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

    /**
     * A Media3 ExoPlayer; this class neither configures nor releases it.
     */
    private final InjectionProvider<ExoPlayer> playerProvider;

    /**
     * Android's ConnectivityManager; the NetworkConnectivityMonitor from networkReceiverProvider
     * is a separate input of a different type.
     */
    private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;

    /**
     * Twenty-first argument, passed between the ConnectivityManager and the
     * ParentalControlChecker.
     */
    private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;

    /**
     * Typed ParentalControlChecker; it fills the twenty-second argument.
     */
    private final InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider;

    /**
     * Typed AssetLabelDecorator though named dataMapper; an AssetLabelsProvider arrives separately
     * near the end of the list.
     */
    private final InjectionProvider<AssetLabelDecorator> dataMapperProvider;

    /**
     * First of six download inputs that sit together from the twenty-fourth to the twenty-ninth
     * argument; each of the six has a different declared type.
     */
    private final InjectionProvider<DownloadCoordinator> downloadStreamUseCaseProvider;

    /**
     * Typed DownloadServiceController though named pauseDownloadUseCase.
     */
    private final InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider;

    /**
     * Typed DownloadRemover; it fills the removeDownloadUseCase argument.
     */
    private final InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider;

    /**
     * Typed DownloadStopController though named resumeDownloadUseCase.
     */
    private final InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider;

    /**
     * Typed DownloadLicenseManager though named renewLicenseUseCase.
     */
    private final InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider;

    /**
     * Typed DownloadQuery though named fetchDownloadsUseCase; last of the download group.
     */
    private final InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider;

    /**
     * A LifecycleOwner that the view model receives as appLifecycleOwner; which lifecycle it
     * reflects is set by the provider, not here.
     */
    private final InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider;

    /**
     * MediaParametersFactory, passed as is; this class builds no media parameters itself.
     */
    private final InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

    /**
     * Typed PairFlowDelegate though named downloadStateEvent.
     */
    private final InjectionProvider<PairFlowDelegate> downloadStateEventProvider;

    /**
     * Typed MapFlowDelegate though named downloadProgressEvent.
     */
    private final InjectionProvider<MapFlowDelegate> downloadProgressEventProvider;

    /**
     * Typed DownloadStateFlowDelegate but fills downloadNotificationEvent; the downloadStateEvent
     * argument takes the PairFlowDelegate instead.
     */
    private final InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider;

    /**
     * FeatureConfig, the type that DetailsMembersInjector sets on DetailsAdapter as
     * flavorConstants.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    /**
     * StopMarkerFlowDelegate for the castStopMarkerEvent argument, distinct from the
     * StopMarkerRepository in markersControllerProvider.
     */
    private final InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider;

    /**
     * A MutableSharedFlow is handed in, so the view model can emit into a stream shared with anything
     * else given the same instance.
     */
    private final InjectionProvider<MutableSharedFlow<DeletableType>> deletableEventProvider;

    /**
     * Typed PlayerStatsReporter though named playerStatsRepository.
     */
    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

    /**
     * Thirty-ninth argument, right after playerStatsRepository.
     */
    private final InjectionProvider<NpvrManager> npvrManagerProvider;

    /**
     * Typed IntentEmitter though named broadcastIntentMap.
     */
    private final InjectionProvider<IntentEmitter> broadcastIntentMapProvider;

    /**
     * ButtonModelBuilder is not imported, so it resolves from this package, app.di.injectors.
     */
    private final InjectionProvider<ButtonModelBuilder> buttonModelManagerProvider;

    /**
     * Typed NetworkConnectivityMonitor though named networkReceiver; the ConnectivityManager
     * reaches the view model separately.
     */
    private final InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;

    /**
     * Typed SmartLibSession though named playbackStatistics; the PlayerStatsReporter arrives
     * separately.
     */
    private final InjectionProvider<SmartLibSession> playbackStatisticsProvider;

    /**
     * Typed CurrentAssetInfoFlowDelegate though named pipCloseEvent.
     */
    private final InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider;

    /**
     * Typed FavouritesCache though named favouritesManager.
     */
    private final InjectionProvider<FavouritesCache> favouritesManagerProvider;

    /**
     * ConsentManager named provisionRepository, as in PurchaseViewModel's factory.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    /**
     * Typed EntitlementsRepository though named entitlementsController.
     */
    private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;

    /**
     * AssetLabelsProvider, also taken by PurchaseViewModel; the AssetLabelDecorator in
     * dataMapperProvider is a different type.
     */
    private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

    /**
     * Last argument, so it is the last provider that get() resolves; it is called only if all
     * forty-eight before it return.
     */
    private final InjectionProvider<AccessibilityHelper> accessibilityHelperProvider;

    /**
     * Private, so create is the way to build one. The constructor resolves no provider, so
     * building this class does no dependency work until get().
     */
    private DetailsPresenterProvider(
            InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<PermissionChecker> permissionManagerProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<NotificationManagerCompat> notificationManagerProvider,
            InjectionProvider<RentController> rentManagerProvider,
            InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
            InjectionProvider<TvApiService> transactionProvider,
            InjectionProvider<String> relatedCollectionProvider,
            InjectionProvider<String> episodeCollectionProvider,
            InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
            InjectionProvider<BookmarkManager> bookmarkManagerProvider,
            InjectionProvider<RemindersCache> remindersControllerProvider,
            InjectionProvider<StopMarkerRepository> markersControllerProvider,
            InjectionProvider<DetailsRowsRepository> episodeRowsManagerProvider,
            InjectionProvider<DetailsRowsRepository> relatedRowsManagerProvider,
            InjectionProvider<Flow<Unit>> reloadEventProvider,
            InjectionProvider<AssetDataLoader> assetDataCollectorProvider,
            InjectionProvider<ExoPlayer> playerProvider,
            InjectionProvider<ConnectivityManager> connectivityManagerProvider,
            InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider,
            InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider,
            InjectionProvider<AssetLabelDecorator> dataMapperProvider,
            InjectionProvider<DownloadCoordinator> downloadStreamUseCaseProvider,
            InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
            InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider,
            InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
            InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider,
            InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider,
            InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider,
            InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
            InjectionProvider<PairFlowDelegate> downloadStateEventProvider,
            InjectionProvider<MapFlowDelegate> downloadProgressEventProvider,
            InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider,
            InjectionProvider<MutableSharedFlow<DeletableType>> deletableEventProvider,
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<NpvrManager> npvrManagerProvider,
            InjectionProvider<IntentEmitter> broadcastIntentMapProvider,
            InjectionProvider<ButtonModelBuilder> buttonModelManagerProvider,
            InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
            InjectionProvider<SmartLibSession> playbackStatisticsProvider,
            InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider,
            InjectionProvider<FavouritesCache> favouritesManagerProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<AccessibilityHelper> accessibilityHelperProvider) {
        // Each provider is stored as given, with no null check; a null provider fails only when
        // get() dereferences it.
        this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.notificationManagerProvider = notificationManagerProvider;
        this.rentManagerProvider = rentManagerProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.transactionProvider = transactionProvider;
        this.relatedCollectionProvider = relatedCollectionProvider;
        this.episodeCollectionProvider = episodeCollectionProvider;
        this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.remindersControllerProvider = remindersControllerProvider;
        this.markersControllerProvider = markersControllerProvider;
        this.episodeRowsManagerProvider = episodeRowsManagerProvider;
        this.relatedRowsManagerProvider = relatedRowsManagerProvider;
        this.reloadEventProvider = reloadEventProvider;
        this.assetDataCollectorProvider = assetDataCollectorProvider;
        this.playerProvider = playerProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.norvaRenCheckerProvider = norvaRenCheckerProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.downloadStreamUseCaseProvider = downloadStreamUseCaseProvider;
        this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
        this.removeDownloadUseCaseProvider = removeDownloadUseCaseProvider;
        this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
        this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
        this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
        this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
        this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
        this.downloadStateEventProvider = downloadStateEventProvider;
        this.downloadProgressEventProvider = downloadProgressEventProvider;
        this.downloadNotificationEventProvider = downloadNotificationEventProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.castStopMarkerEventProvider = castStopMarkerEventProvider;
        this.deletableEventProvider = deletableEventProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.npvrManagerProvider = npvrManagerProvider;
        this.broadcastIntentMapProvider = broadcastIntentMapProvider;
        this.buttonModelManagerProvider = buttonModelManagerProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.playbackStatisticsProvider = playbackStatisticsProvider;
        this.pipCloseEventProvider = pipCloseEventProvider;
        this.favouritesManagerProvider = favouritesManagerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.accessibilityHelperProvider = accessibilityHelperProvider;
    }

    /**
     * Takes the same forty-nine providers in the same order as the constructor and forwards them
     * unchanged. Reordering here without the matching change in the constructor would silently
     * cross the same-typed pairs.
     */
    public static DetailsPresenterProvider create(
            InjectionProvider<MemberSelector> removedMemberUseCaseProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<PermissionChecker> permissionManagerProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<NotificationManagerCompat> notificationManagerProvider,
            InjectionProvider<RentController> rentManagerProvider,
            InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
            InjectionProvider<TvApiService> transactionProvider,
            InjectionProvider<String> relatedCollectionProvider,
            InjectionProvider<String> episodeCollectionProvider,
            InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
            InjectionProvider<BookmarkManager> bookmarkManagerProvider,
            InjectionProvider<RemindersCache> remindersControllerProvider,
            InjectionProvider<StopMarkerRepository> markersControllerProvider,
            InjectionProvider<DetailsRowsRepository> episodeRowsManagerProvider,
            InjectionProvider<DetailsRowsRepository> relatedRowsManagerProvider,
            InjectionProvider<Flow<Unit>> reloadEventProvider,
            InjectionProvider<AssetDataLoader> assetDataCollectorProvider,
            InjectionProvider<ExoPlayer> playerProvider,
            InjectionProvider<ConnectivityManager> connectivityManagerProvider,
            InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider,
            InjectionProvider<ParentalControlChecker> norvaRenCheckerProvider,
            InjectionProvider<AssetLabelDecorator> dataMapperProvider,
            InjectionProvider<DownloadCoordinator> downloadStreamUseCaseProvider,
            InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
            InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider,
            InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
            InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider,
            InjectionProvider<DownloadQuery> fetchDownloadsUseCaseProvider,
            InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider,
            InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
            InjectionProvider<PairFlowDelegate> downloadStateEventProvider,
            InjectionProvider<MapFlowDelegate> downloadProgressEventProvider,
            InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider,
            InjectionProvider<MutableSharedFlow<DeletableType>> deletableEventProvider,
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<NpvrManager> npvrManagerProvider,
            InjectionProvider<IntentEmitter> broadcastIntentMapProvider,
            InjectionProvider<ButtonModelBuilder> buttonModelManagerProvider,
            InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
            InjectionProvider<SmartLibSession> playbackStatisticsProvider,
            InjectionProvider<CurrentAssetInfoFlowDelegate> pipCloseEventProvider,
            InjectionProvider<FavouritesCache> favouritesManagerProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<AccessibilityHelper> accessibilityHelperProvider) {
        // Arguments go to the private constructor by position, and both lists share names and
        // order, so they can be checked side by side.
        return new DetailsPresenterProvider(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, notificationManagerProvider, rentManagerProvider, zenvotoHelperProvider, transactionProvider, relatedCollectionProvider, episodeCollectionProvider, castDevicesRepositoryProvider, bookmarkManagerProvider, remindersControllerProvider, markersControllerProvider, episodeRowsManagerProvider, relatedRowsManagerProvider, reloadEventProvider, assetDataCollectorProvider, playerProvider, connectivityManagerProvider, bandwidthMeterProvider, norvaRenCheckerProvider, dataMapperProvider, downloadStreamUseCaseProvider, pauseDownloadUseCaseProvider, removeDownloadUseCaseProvider, resumeDownloadUseCaseProvider, renewLicenseUseCaseProvider, fetchDownloadsUseCaseProvider, appLifecycleOwnerProvider, mediaParametersFactoryProvider, downloadStateEventProvider, downloadProgressEventProvider, downloadNotificationEventProvider, flavorConstantsProvider, castStopMarkerEventProvider, deletableEventProvider, playerStatsRepositoryProvider, npvrManagerProvider, broadcastIntentMapProvider, buttonModelManagerProvider, networkReceiverProvider, playbackStatisticsProvider, pipCloseEventProvider, favouritesManagerProvider, provisionRepositoryProvider, entitlementsControllerProvider, assetLabelsProvider, accessibilityHelperProvider);
    }

    /**
     * Builds a view model from ready values without any providers, for callers that already hold
     * them. It adds no checks and no caching, and each call makes a new DetailsViewModel.
     */
    public static DetailsViewModel newInstance(
            MemberSelector removedMemberUseCase, Translator translator,
            PermissionChecker permissionManager, AppPreferences sharedPrefs,
            NotificationManagerCompat notificationManager, RentController rentManager,
            ZenvotoPushApi zenvotoHelper, TvApiService transaction,
            String relatedCollection, String episodeCollection,
            CastViewRepository castDevicesRepository, BookmarkManager bookmarkManager,
            RemindersCache remindersController, StopMarkerRepository markersController,
            DetailsRowsRepository episodeRowsManager, DetailsRowsRepository relatedRowsManager,
            Flow<Unit> reloadEvent, AssetDataLoader assetDataCollector, ExoPlayer player,
            ConnectivityManager connectivityManager, NorvatorBandwidthMeter bandwidthMeter,
            ParentalControlChecker norvaRenChecker, AssetLabelDecorator dataMapper,
            DownloadCoordinator downloadStreamUseCase,
            DownloadServiceController pauseDownloadUseCase, DownloadRemover removeDownloadUseCase,
            DownloadStopController resumeDownloadUseCase,
            DownloadLicenseManager renewLicenseUseCase, DownloadQuery fetchDownloadsUseCase,
            LifecycleOwner appLifecycleOwner, MediaParametersFactory mediaParametersFactory,
            PairFlowDelegate downloadStateEvent, MapFlowDelegate downloadProgressEvent,
            DownloadStateFlowDelegate downloadNotificationEvent, FeatureConfig flavorConstants,
            StopMarkerFlowDelegate castStopMarkerEvent, MutableSharedFlow<DeletableType> deletableEvent,
            PlayerStatsReporter playerStatsRepository, NpvrManager npvrManager,
            IntentEmitter broadcastIntentMap, ButtonModelBuilder buttonModelManager,
            NetworkConnectivityMonitor networkReceiver, SmartLibSession playbackStatistics,
            CurrentAssetInfoFlowDelegate pipCloseEvent, FavouritesCache favouritesManager,
            ConsentManager provisionRepository,
            EntitlementsRepository entitlementsController, AssetLabelsProvider assetLabels,
            AccessibilityHelper accessibilityHelper) {
        // Arguments are positional: relatedCollection and episodeCollection are both String, and
        // episodeRowsManager and relatedRowsManager are both DetailsRowsRepository, so this call
        // must follow the DetailsViewModel constructor's own order exactly.
        return new DetailsViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, notificationManager, rentManager, zenvotoHelper, transaction, relatedCollection, episodeCollection, castDevicesRepository, bookmarkManager, remindersController, markersController, episodeRowsManager, relatedRowsManager, reloadEvent, assetDataCollector, player, connectivityManager, bandwidthMeter, norvaRenChecker, dataMapper, downloadStreamUseCase, pauseDownloadUseCase, removeDownloadUseCase, resumeDownloadUseCase, renewLicenseUseCase, fetchDownloadsUseCase, appLifecycleOwner, mediaParametersFactory, downloadStateEvent, downloadProgressEvent, downloadNotificationEvent, flavorConstants, castStopMarkerEvent, deletableEvent, playerStatsRepository, npvrManager, broadcastIntentMap, buttonModelManager, networkReceiver, playbackStatistics, pipCloseEvent, favouritesManager, provisionRepository, entitlementsController, assetLabels, accessibilityHelper);
    }

    /**
     * Each call makes a new view model and calls every provider's get() once; whether the
     * dependencies themselves are new or shared is up to the providers.
     */
    @Override
    public DetailsViewModel get() {
        // Java evaluates these arguments left to right, so providers are resolved in field order,
        // and an exception from any of them stops the rest and leaves no view model.
        return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), notificationManagerProvider.get(), rentManagerProvider.get(), zenvotoHelperProvider.get(), transactionProvider.get(), relatedCollectionProvider.get(), episodeCollectionProvider.get(), castDevicesRepositoryProvider.get(), bookmarkManagerProvider.get(), remindersControllerProvider.get(), markersControllerProvider.get(), episodeRowsManagerProvider.get(), relatedRowsManagerProvider.get(), reloadEventProvider.get(), assetDataCollectorProvider.get(), playerProvider.get(), connectivityManagerProvider.get(), bandwidthMeterProvider.get(), norvaRenCheckerProvider.get(), dataMapperProvider.get(), downloadStreamUseCaseProvider.get(), pauseDownloadUseCaseProvider.get(), removeDownloadUseCaseProvider.get(), resumeDownloadUseCaseProvider.get(), renewLicenseUseCaseProvider.get(), fetchDownloadsUseCaseProvider.get(), appLifecycleOwnerProvider.get(), mediaParametersFactoryProvider.get(), downloadStateEventProvider.get(), downloadProgressEventProvider.get(), downloadNotificationEventProvider.get(), flavorConstantsProvider.get(), castStopMarkerEventProvider.get(), deletableEventProvider.get(), playerStatsRepositoryProvider.get(), npvrManagerProvider.get(), broadcastIntentMapProvider.get(), buttonModelManagerProvider.get(), networkReceiverProvider.get(), playbackStatisticsProvider.get(), pipCloseEventProvider.get(), favouritesManagerProvider.get(), provisionRepositoryProvider.get(), entitlementsControllerProvider.get(), assetLabelsProvider.get(), accessibilityHelperProvider.get());
    }
}
