/*
 * Holds the state of one discovery page: it fetches the page's row list, publishes it through
 * viewState, and pages each row's assets into a separate LiveData keyed by the row's query.
 * loadDiscoveryRows must run first, because it creates the per-query LiveData that loadNextPage,
 * getRowAssets and the refresh paths rely on. Per-query expiry timers in expirableMap and
 * deletable-type events both lead to refreshRow, which swaps in a new LiveData and reloads the
 * first page. The rest of the class answers view questions one call at a time: autoplay media
 * URLs, entitlement and parental checks, ads, tracker pings and provision flags.
 */
package app.discovery

import accessibility.AccessibilityHelper
import ad.AdsRepository
import android.content.res.Resources
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.ExpirableRow
import app.cache.ExpirableRowFactory
import app.cache.isTablet
import app.channel.bouquet.EntitlementsRepository
import app.channel.bouquet.ProfileNotifier
import app.config.AppPreferences
import app.consent.ConsentManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.deeplink.getDataOrNull
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.di.factories.AssetLabelsProvider
import app.di2.Translator
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import app.network.NetworkConnectivityMonitor
import app.vallenor.ParentalControlChecker
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.avod.AvodData
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import java.util.concurrent.TimeUnit

/**
 * markersEvent is not stored; it is only exposed read-only as markersChanged.
 */
class DiscoveryViewModel(
    private val transaction: TvApiService,
    private val dataMapper: AssetLabelDecorator,
    private val processResumedEvent: Flow<Unit>,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val dispatcher: CoroutineDispatcher,
    markersEvent: MutableSharedFlow<Unit>,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val provisionRepository: ConsentManager,
    val sharedPrefs: AppPreferences,
    val featureLevel: Int,
    private val fetchAdsUseCase: AdsRepository,
    private val profileController: ProfileNotifier,
    val translator: Translator,
    private val mediaParametersFactory: MediaParametersFactory,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val accessibilityHelper: AccessibilityHelper,
    private val entitlementsController: EntitlementsRepository,
    private val norvaRenChecker: ParentalControlChecker,
) : ViewModel() {
    /**
     * The single running page-load pipeline; it is cancelled before a new one starts, so two
     * pipelines never post to viewState at once.
     */
    private var discoveryJob: Job? = null
    /**
     * Set from each page result, with the caller's title filling in a blank one; removeRow may
     * later point firstRow at another row.
     */
    var discoveryTitleRow: DiscoveryTitleRow? = null
    /**
     * Not read in this class; it is kept here for the caller, like nestedRecyclerViewState.
     */
    var recyclerViewState: Parcelable? = null

    /**
     * The when has no else branch, so these three result types are every case; both error kinds
     * post to the given LiveData and return null, which makes the caller's ?.run skip the update.
     */
    private fun Result<DiscoveryPageData>.mapDiscoveryResult(
        liveData: MutableLiveData<ViewState<List<DiscoveryRow>>>
    ): Pair<DiscoveryTitleRow?, List<DiscoveryRow>>? {
        return when (this) {
            is SuccessResult -> {
                data.run { titleRow to rows }
            }
            is ErrorResult -> {
                liveData.postValue(ViewState.ThrowableError(throwable))
                null
            }
            is NorvatorErrorResult -> {
                liveData.postValue(ViewState.NorvatorError(error))
                null
            }
        }
    }

    private val mutableViewState = MutableLiveData<ViewState<List<DiscoveryRow>>>()
    /**
     * One LiveData per row query, created by loadDiscoveryRows and replaced by refreshRow;
     * loadNextPage ignores any query that has no entry here.
     */
    private val mutableDiscoveryAssets = mutableMapOf<String, MutableLiveData<ViewState<NextAssetsModel>>>()
    private var assetLabels = AssetLabelsRules()
    /**
     * At most one expiry timer per query; every path that replaces or drops one calls
     * expireNow(false) on it first.
     */
    private val expirableMap = HashMap<String, ExpirableRow<DiscoveryRow>>()
    private val discoveryRows = arrayListOf<DiscoveryRow>()
    val viewState = mutableViewState as LiveData<ViewState<List<DiscoveryRow>>>
    /**
     * Maps each deletable type to the last query whose response reported it, so a deletable event
     * knows which row to reload; a later query with the same type overwrites the earlier one.
     */
    private val deletableTypeMap = mutableMapOf<DeletableType, String>()
    val markersChanged: Flow<Unit> = markersEvent
    val nestedRecyclerViewState = mutableMapOf<String, Parcelable?>()
    /**
     * Replay of 1 lets a collector that subscribes after loadAds has emitted still receive the
     * ads.
     */
    private val _adsDataFlow: MutableSharedFlow<AvodData> = MutableSharedFlow(1)
    private val adsDataFlow: Flow<AvodData> = _adsDataFlow
    /**
     * With no replay and no buffer, a row emitted while nothing is collecting is dropped.
     */
    private val _emptyRowEvent = MutableSharedFlow<DiscoveryRow>()
    private val emptyRowEvent: Flow<DiscoveryRow> = _emptyRowEvent

    /**
     * Recomputed from the system display metrics on every read: 10 assets per page on a tablet, 5
     * otherwise.
     */
    private val pageSizeForScreen: Int
        get() = if (Resources.getSystem().displayMetrics.isTablet()) {
            PAGE_SIZE_TABLET
        }
        else {
            PAGE_SIZE_DEFAULT
        }

    /**
     * Property initializers and init blocks run in declaration order, so the ads request starts
     * before hasSignupOption is resolved.
     */
    init {
        loadAds()
    }

    // Resolved once, blocking, while the view model is being created
    val hasSignupOption: Boolean = runBlocking { provisionRepository.isProvisionActive() }

    val emptyRowEventFlow: Flow<DiscoveryRow>
        get() = emptyRowEvent

    val adsFlow: Flow<AvodData>
        get() = adsDataFlow

    val discoveryRowList: List<DiscoveryRow>
        get() = discoveryRows

    /**
     * Live autoplay needs all three conditions: the live preference enabled, a connection that is
     * not mobile, and animations not disabled.
     */
    private fun canStartLivePlayback(): Boolean {
        return sharedPrefs.isLiveTvAutoplayEnabled() && networkReceiver.queryConnectionType() != ConnectionType.MOBILE && !accessibilityHelper.areAnimationsDisabled()
    }

    /**
     * Same three conditions as live playback, but gated by the trailer preference.
     */
    private fun canStartVodPlayback(): Boolean {
        return sharedPrefs.isTrailerAutoplayEnabled() && networkReceiver.queryConnectionType() != ConnectionType.MOBILE && !accessibilityHelper.areAnimationsDisabled()
    }

    /**
     * A null LiveData gives false.
     */
    private fun isLoadingOrEmpty(currentLiveData: MutableLiveData<ViewState<NextAssetsModel>>?): Boolean {
        return (currentLiveData?.value is ViewState.Empty || currentLiveData?.value is ViewState.Loading)
    }

    private fun loadAssetsPage(
        query: String,
        nextModel: NextAssetsModel?,
        liveData: MutableLiveData<ViewState<NextAssetsModel>>,
        customLimit: Int? = null,
        mapToFullAsset: Boolean = false
    ) {
        // Runs on the injected dispatcher, which is why results are sent with postValue rather
        // than by setting value.
        viewModelScope.launch(context = dispatcher) {
            val limit = customLimit ?: pageSizeForScreen

            // When handleViewState yields nothing, the coroutine ends here without posting
            // anything more.
            val assetResponse = transaction.getAssets(query, nextModel?.nextAsset, limit = limit)
                .handleViewState(liveData) ?: return@launch
            // An empty page posts Empty, and isLoadingOrEmpty then blocks every further
            // loadNextPage for this query until the row is reloaded.
            if (assetResponse.assets.isEmpty()) {
                liveData.postValue(ViewState.Empty())
            }
            else {
                assetResponse.deletableType?.let {
                    deletableTypeMap[it] = query
                }
                // With mapToFullAsset, each asset is fetched again in full before merging.
                val model = if (mapToFullAsset) resolveFullAssets(assetResponse) else assetResponse
                mergeAssetPage(model, nextModel, liveData, assetLabels)
            }
        }
    }

    /**
     * Makes one request per asset, one after another, and keeps the short asset wherever getData
     * yields null, so list order and size stay the same.
     */
    private suspend fun resolveFullAssets(
        assetResponse: NextAssetsModel
    ): NextAssetsModel {
        val assets = mutableListOf<ShortAsset>()
        assetResponse.assets.forEach { asset ->
            assets += transaction.getAsset(asset.id).getData() ?: asset
        }
        return assetResponse.copy(assets = assets)
    }

    // Seconds left until the row is due for a refresh; 0 when already due or never refreshed
    private fun computeRefreshSeconds(discoveryRow: DiscoveryRow): Int {
        // Example: with refresh 60 and the last refresh 45 000 ms ago, 60 000 − 45 000 = 15 000 ms
        // remain, which gives 15 + 1 = 16 seconds; the +1 also applies on whole seconds.
        val refreshMillis = TimeUnit.SECONDS.toMillis(discoveryRow.refresh.toLong()) - (now - discoveryRow.lastRefreshTimestamp)
        return if (refreshMillis > 0 && discoveryRow.lastRefreshTimestamp != 0L) TimeUnit.MILLISECONDS.toSeconds(refreshMillis).toInt() + 1 else 0
    }

    /**
     * Does nothing when no query has reported this type.
     */
    private fun refreshDeletableType(deletableType: DeletableType, refreshItemCallback: () -> Unit) =
        deletableTypeMap[deletableType]?.let { query -> refreshRow(query, refreshItemCallback) }

    /**
     * Earlier pages are kept exactly as posted, and only the new page is decorated with the label
     * rules; copy keeps the newest page's other fields, so its nextAsset drives the next load.
     */
    private suspend fun mergeAssetPage(
        result: NextAssetsModel,
        currentAssets: NextAssetsModel?,
        liveData: MutableLiveData<ViewState<NextAssetsModel>>,
        assetLabels: AssetLabelsRules,
    ) {
        val mutableList = arrayListOf<ShortAsset>().apply {
            ensureCapacity((currentAssets?.assets?.size ?: 0) + result.assets.size)
            currentAssets?.assets?.also { addAll(it) }
            addAll(dataMapper.decorateAssets(result.assets, assetLabels, true))
        }
        liveData.postValue(ViewState.Populated(result.copy(assets = mutableList)))
    }

    /**
     * A null ads result emits nothing, so adsFlow stays silent.
     */
    private fun loadAds() {
        viewModelScope.launch {
            val assets = fetchAdsUseCase.fetchAds()
            assets?.let { _adsDataFlow.emit(it) }
        }
    }

    /**
     * A new LiveData replaces the old one, so views still observing the old instance see no more
     * updates and must fetch it again through getRowAssets; the callback fires right after the
     * load starts, not when it finishes.
     */
    private fun refreshRow(
        query: String,
        refreshItemCallback: () -> Unit,
    ) {
        expirableMap[query]?.expireNow(false)
        expirableMap.remove(query)
        mutableDiscoveryAssets[query] = MutableLiveData()
        mutableDiscoveryAssets[query]?.let { assetLivedata ->
            assetLivedata.value = ViewState.Loading()
            loadAssetsPage(query, null, assetLivedata)
        }
        refreshItemCallback.invoke()
    }

    /**
     * When the removed row was the title row's first row and rows remain, the title row is pointed
     * at the new first row.
     */
    fun removeRow(discoveryRow: DiscoveryRow) {
        discoveryRows.remove(discoveryRow)
        expirableMap[discoveryRow.query]?.expireNow(false)
        expirableMap.remove(discoveryRow.query)
        val nextFirstRow = discoveryRows.getOrNull(0)
        if (discoveryTitleRow?.firstRow?.query == discoveryRow.query && nextFirstRow != null) {
            discoveryTitleRow = discoveryTitleRow?.copy(firstRow = nextFirstRow)
        }
    }

    suspend fun fetchAssetById(assetId: String): ShortAsset? {
        return transaction.getAsset(assetId).getData()
    }

    /**
     * Replaces any existing timer for this query; the new one waits computeRefreshSeconds and
     * lives in the given view scope, so it stops with that scope.
     */
    fun trackRowExpiry(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit, viewLifecycleScope: CoroutineScope) {
        expirableMap[discoveryRow.query]?.expireNow(false)
        expirableMap.remove(discoveryRow.query)
        expirableMap[discoveryRow.query] = ExpirableRowFactory.create(discoveryRow, computeRefreshSeconds(discoveryRow), viewLifecycleScope) {
            refreshRow(discoveryRow.query, refreshItemCallback)
        }
    }

    /**
     * Live assets use the stream URL endpoint; VOD assets use fetchVodMediaUrl and its media URL
     * endpoint.
     */
    suspend fun fetchLiveMediaUrl(shortAsset: ShortAsset): MediaUrl? {
        val mediaUrlRequest = mediaParametersFactory.getMediaParametersRequest()
        return transaction.getStreamUrl(shortAsset.id, mediaUrlRequest).getData()
    }

    suspend fun fetchProvision(): Provision? {
        return provisionRepository.fetchProvision()
    }

    suspend fun fetchVodMediaUrl(shortAsset: ShortAsset): MediaUrl? {
        val mediaUrlRequest = mediaParametersFactory.getMediaParametersRequest()
        return transaction.getMediaUrl(shortAsset.id, mediaUrlRequest).getData()
    }

    suspend fun isProvisionEnabled() = fetchProvision().hasRegisterAuthentication()

    suspend fun isProvisionAvailable() = fetchProvision().hasSignupAuthentication()

    /**
     * VOD assets skip the entitlement check; other assets use the first entitlements emission,
     * where null counts as not entitled; a parental-control block rejects either kind.
     */
    suspend fun isEntitledToPlay(asset: ShortAsset): Boolean {
        val isEntitled = if (asset is ShortVod) {
            true
        } else {
            val entitlements = entitlementsController.entitlementsFlow.first()
            entitlements?.isEntitledToPlay(asset) == true
        }

        val isAdultAsset = norvaRenChecker.isAssetBlocked(asset)
        return isEntitled && !isAdultAsset
    }

    /**
     * A call goes ahead only when the row's state is neither Loading nor Empty and there is a next
     * page or this is the initial load; setting Loading synchronously makes repeat calls do
     * nothing until the page is posted.
     */
    fun loadNextPage(
        query: String,
        isInitialLoad: Boolean,
        customLimit: Int? = null,
        mapToFullAsset: Boolean = false,
    ) {
        val currentLiveData = mutableDiscoveryAssets[query]
        // Read before the state becomes Loading, because mergeAssetPage needs the assets already
        // shown to prepend them.
        val currentAssetsModel = (currentLiveData?.value as? ViewState.Populated<NextAssetsModel>)?.data
        currentLiveData?.run {
            if ((!isLoadingOrEmpty(currentLiveData) && (currentAssetsModel?.nextAsset != null || isInitialLoad))) {
                this.value = ViewState.Loading()
                loadAssetsPage(query, currentAssetsModel, this, customLimit, mapToFullAsset)
            }
        }
    }

    /**
     * For each deletable event, the matching row is reloaded and the callback gets that row's
     * query.
     */
    fun observeDeletableTypes(scope: CoroutineScope, callback: (String) -> Unit): Job {
        return scope.launch {
            deletableEvent.collect { deletableType ->
                refreshDeletableType(deletableType) {
                    deletableTypeMap[deletableType]?.also(callback)
                }
            }
        }
    }

    /**
     * No more-asset id gives null with no callback; an id whose fetch yields null removes the row
     * through the callback and then gives null.
     */
    suspend fun fetchRowMoreAsset(row: DiscoveryRow, removeRowCallback: (DiscoveryRow) -> Unit): ShortAsset? {
        val assetId = row.discoveryRowMore?.assetId
        return if (assetId != null) transaction.getAsset(assetId).getData() ?: run {
            removeRowCallback.invoke(row)
            null
        } else null
    }

    fun prefetchUrls(urls: List<String>) {
        viewModelScope.launch {
            fetchAdsUseCase.sendTrackers(urls)
        }
    }

    fun getRowAssets(query: String): LiveData<ViewState<NextAssetsModel>>? {
        return mutableDiscoveryAssets[query]
    }

    /**
     * Runs in a coroutine because emit can suspend until collectors take the row.
     */
    fun emitRowRefresh(row: DiscoveryRow) {
        viewModelScope.launch { _emptyRowEvent.emit(row) }
    }

    fun loadDiscoveryRows(navComponent: NavigationComponent, discoveryName: String, title: String?) {
        // Ignored while the page itself is Loading.
        if (mutableViewState.value !is ViewState.Loading) {
            discoveryJob?.cancel()
            // combine waits until both the resumed event and the label rules have emitted once,
            // then reruns on each new emission; mapLatest cancels a page fetch still running when
            // the next emission arrives.
            discoveryJob =
                combine(processResumedEvent, assetLabelsProvider.assetLabelsRules) { _, rules -> rules }
                    .mapLatest { rules ->
                        val profileDiscoveryNodeName =
                            profileController.getProfileResult().value?.run {
                                // The profile's UI entry with this navigation id supplies the
                                // discovery name when its main component is a DiscoveryComponent;
                                // otherwise the given discoveryName is used.
                                this.getData()?.ui?.ui?.firstOrNull { it.id == navComponent.id }?.mainComponent?.let { component ->
                                    (component as? DiscoveryComponent)?.discoveryName
                                }
                            }
                        transaction.getDiscoveryPage(profileDiscoveryNodeName ?: discoveryName)
                            .mapDiscoveryResult(mutableViewState)
                            ?.run {
                                discoveryTitleRow =
                                    if (first?.title.isNullOrBlank()) first?.copy(title = title) else first
                                val currentList = mutableViewState.value?.getDataOrNull()
                                val newList = second
                                // The page is republished only when the rows or the label rules
                                // changed; that resets every row's LiveData, dropping pages
                                // already loaded.
                                if (currentList != newList || this@DiscoveryViewModel.assetLabels != rules) {
                                    this@DiscoveryViewModel.assetLabels = rules
                                    newList.forEach { row ->
                                        mutableDiscoveryAssets[row.query] = MutableLiveData()
                                    }
                                    mutableViewState.postValue(ViewState.Populated(newList))
                                    discoveryRows.clear()
                                    // Positions are one-based strings, so the first row gets "1".
                                    newList.forEachIndexed { index, discoveryRow ->
                                        discoveryRow.tvApiPosition = "${index + 1}"
                                    }
                                    discoveryRows.addAll(newList)
                                }
                            }
                    }
                    .launchIn(viewModelScope)

        }
    }

    fun expireAllRows() {
        // Expires every timer before clearing the map, so no refresh fires for rows no longer
        // tracked.
        expirableMap.keys.forEach { key -> expirableMap[key]?.expireNow(false) }
        expirableMap.clear()
    }

    suspend fun resolveMediaUrl(asset: ShortAsset): AssetMediaUrl? {
        val mediaUrl = when (asset) {
            is VodAsset -> if (canStartVodPlayback()) fetchVodMediaUrl(asset) else null
            is RaldaLio, is ShortChannel -> if (canStartLivePlayback()) fetchLiveMediaUrl(asset) else null
            else -> null
        }
        // The autoplay URL is prepared paused at position 0 and marked as an autostart, so
        // starting playback stays with the view.
        return mediaUrl?.run {
            AssetMediaUrl(
                mediaUrl = this,
                asset = asset,
                isPaused = true,
                initialPosition = 0,
                isRestart = false,
                startedFrom = PlayerStartingPoint.AUTOSTART
            )
        }
    }

    suspend fun fetchAssetDetails(asset: ShortAsset): ShortAsset {
        return dataMapper.decorateAsset(asset)
    }

    /**
     * After this, loadNextPage finds no LiveData and does nothing until loadDiscoveryRows creates
     * new ones.
     */
    fun clearContent() {
        mutableViewState.value = ViewState.NoResults()
        mutableDiscoveryAssets.clear()
    }

    fun onDeletableTypeChanged(deletableType: DeletableType) {
        // Sent through deletableEvent, so any collector started by observeDeletableTypes reloads
        // the matching row.
        viewModelScope.launch { deletableEvent.emit(deletableType) }
    }

    companion object {
        private const val PAGE_SIZE_TABLET = 10
        private const val PAGE_SIZE_DEFAULT = 5
    }
}
