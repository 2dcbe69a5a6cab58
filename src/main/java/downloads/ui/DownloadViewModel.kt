/*
 * Holds the state of the downloads screen. It runs commands against the download use cases and
 * publishes the results as flows. fetchDownloads is the shared read path: it queries every
 * download, caches the streams in cachedDownloads, emits a progress map, and its list is pushed to
 * downloads after removal, renewal, deletion or emitDownloads. State events from
 * observeDownloadState trigger a lighter key reload into downloadStateChanged. That reload is
 * skipped while downloadOperationLock is set, so a user operation and an event-driven reload do
 * not both publish at once.
 */
package downloads.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.userdata.DownloadStateFlowDelegate
import app.userdata.MapFlowDelegate
import app.userdata.PairFlowDelegate
import download.helpers.toAnalyticsBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.cache.AppServiceLocator
import app.network.NetworkConnectivityMonitor
import app.discovery.ImageSizer
import app.tracking.EventTracker
import app.di2.Translator
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import app.download7.DownloadLicenseManager
import app.download7.DownloadQuery
import app.download7.DownloadRemover
import app.download7.DownloadServiceController
import app.download7.DownloadStopController

/**
 * A ViewModel that loads the downloads and exposes them, their progress and their state changes to observers.
 */

class DownloadViewModel(
    private val downloadsUseCase: DownloadQuery,
    private val removeDownloadUseCase: DownloadRemover,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val renewLicenseUseCase: DownloadLicenseManager,
    private val resumeDownloadUseCase: DownloadStopController,
    _downloadStateEvent: PairFlowDelegate,
    private val downloadProgressEvent: MapFlowDelegate,
    private val networkReceiver: NetworkConnectivityMonitor,
    val translator: Translator,
    val isTablet: Boolean,
    _downloadNotificationEvent: DownloadStateFlowDelegate,
) : ViewModel() {

    /**
     * Filled by each fetchDownloads and reset to null by clearCachedDownloads; null means the
     * series and title lookups must fetch again or find nothing.
     */
    var cachedDownloads: List<OfflineDownloadStream>? = null
        private set

    // Set while a remove, renew or delete runs, so that state events do not trigger a reload meanwhile
    private var downloadOperationLock = false

    /**
     * A shared flow with default settings keeps no replay, so a list emitted while nobody collects
     * is dropped rather than delivered later.
     */
    private val _downloads = MutableSharedFlow<List<OfflineDownloadStream>>()
    val downloads: Flow<List<OfflineDownloadStream>>
        get() = _downloads

    /**
     * Exposes the progress delegate directly, so updateDownloadProgress emissions reach observers
     * without copying.
     */
    val downloadingPercentageMap: Flow<Map<String, Int>> = downloadProgressEvent

    /**
     * Carries only what getDownloadKeys returns on event-driven reloads, separate from the full
     * list in downloads.
     */
    private val _downloadStateChanged = MutableSharedFlow<List<OfflineDownloadStream>>()
    val downloadStateChanged: Flow<List<OfflineDownloadStream>>
        get() = _downloadStateChanged

    val downloadNotificationEvent: Flow<DownloadEventData> = _downloadNotificationEvent

    /**
     * Resolved from the service locator on every access instead of being held as a field.
     */
    val analyticsTracker: EventTracker
        get() = AppServiceLocator.instance()

    private val downloadStateEvent: Flow<Pair<String, DownloadState>> = _downloadStateEvent

    /**
     * Reloads the downloads whenever a download state event with a non-blank id arrives.
     */
    fun observeDownloadState() {
        viewModelScope.launch {
            downloadStateEvent.collect {
                if (it.first.isNullOrBlank().not()) {
                    launchReload()
                }
            }
        }
    }

    private fun launchReload() {
        viewModelScope.launch {
            // The lock is read when the coroutine runs, and a blocked reload is dropped, not
            // deferred; the operation holding the lock emits its own fresh list.
            if (downloadOperationLock) return@launch
            val filteredList = downloadsUseCase.getDownloadKeys()
            _downloadStateChanged.emit(filteredList)
        }
    }

    /**
     * Keeps only downloads that have started and are not COMPLETED. For example, 42.7 percent
     * while downloading maps to 42 because toInt truncates, while a completed item at 100 is left
     * out.
     */
    private fun updateDownloadProgress(downloads: List<DownloadsInfo>) {
        val map = HashMap<String, Int>()
        viewModelScope.launch {
            downloads.forEach {
                val download = it.offlineDownloadStream.download
                if (it.percentDownloaded > 0 && download.state != DownloadState.COMPLETED)
                    map[download.id] = it.percentDownloaded.toInt()
            }
            // An empty map is never emitted, so observers keep the previous map when nothing is in
            // progress.
            if (map.isNotEmpty() ) downloadProgressEvent.emit(map)
        }
    }

    private suspend fun fetchDownloads(): List<OfflineDownloadStream> {
        val result = downloadsUseCase.getAllDownloads()
        val list = result.map { it.offlineDownloadStream }
        cachedDownloads = list
        // Progress is emitted in its own coroutine, so it can reach observers after the list
        // returned here.
        updateDownloadProgress(result)


        return list
    }

    fun translate(key: String): String = translator.translateArgs(key)

    fun isNetworkAvailable(): Boolean = networkReceiver.isConnected

    /**
     * Picks the command from the current state: pause while downloading, resume for paused,
     * stopped, queued or failed items, and license renewal when expired. Other states such as
     * COMPLETED do nothing, and no analytics event is sent here.
     */
    suspend fun onDownloadAction(item: OfflineDownloadStream) {
        when (item.download.state) {
            DownloadState.DOWNLOADING -> pauseDownloadUseCase.stopDownload(item.download.id)
            DownloadState.PAUSED,
            DownloadState.STOPPED,
            DownloadState.QUEUED,
            DownloadState.FAILED -> resumeDownloadUseCase.resumeDownload(item.download.id)
            DownloadState.EXPIRED -> renewLicenseUseCase.startLicensedDownload(item.download)
            else -> {}
        }
    }

    fun pauseDownload(download: OfflineDownload) {
        analyticsTracker.eventBundle(
            "download_pause",
            download.assetDaoData.toAnalyticsBundle()
        )
        pauseDownloadUseCase.stopDownload(download.id)
    }

    fun removeDownloads(ids: List<String>) {
        // The lock is set before launching, so state events that arrive before the coroutine
        // starts are already suppressed.
        downloadOperationLock = true
        viewModelScope.launch {
            removeDownloadUseCase.removeDownloads(ids)
            _downloads.emit(fetchDownloads())
            downloadOperationLock = false
        }
    }

    fun renewLicense(download: OfflineDownload) {
        // Same lock pattern as removeDownloads; the analytics event is sent inside the coroutine
        // before the license request.
        downloadOperationLock = true
        viewModelScope.launch {
            analyticsTracker.eventBundle(
                "download_renew",
                download.assetDaoData.toAnalyticsBundle()
            )
            renewLicenseUseCase.startLicensedDownload(download)
            _downloads.emit(fetchDownloads())
            downloadOperationLock = false
        }
    }

    fun resumeDownload(download: OfflineDownload) {
        analyticsTracker.eventBundle(
            "download_resume",
            download.assetDaoData.toAnalyticsBundle()
        )
        resumeDownloadUseCase.resumeDownload(download.id)
    }

    fun hasDownloads(): Boolean = downloadsUseCase.isDownloadEnabled()

    fun clearCachedDownloads() {
        cachedDownloads = null
    }

    /**
     * Runs in the caller's coroutine, so the list emission and the lock release happen before this
     * returns.
     */
    suspend fun deleteDownload(download: OfflineDownload) {
        downloadOperationLock = true
        analyticsTracker.eventBundle(
            "download_delete",
            download.assetDaoData.toAnalyticsBundle()
        )
        removeDownloadUseCase.removeDownload(download.id)
        _downloads.emit(fetchDownloads())
        downloadOperationLock = false
    }

    suspend fun getDownloadsForSeries(seriesId: String): List<OfflineDownloadStream> {
        // Uses the cache when present; otherwise fetchDownloads refills the cache without emitting
        // to downloads.
        val downloads = cachedDownloads ?: fetchDownloads()
        return downloads.filter { it.download.assetDaoData.seriesId == seriesId }
    }

    /**
     * Returns the asset title of the cached download with this id. It returns null for a null id,
     * an empty cache or no match.
     */
    fun findCachedDownloadKey(id: String?): String? {
        if (id == null) return null
        return cachedDownloads?.find { it.download.id == id }?.download?.assetDaoData?.title
    }

    /**
     * Reads the latest progress map, so it is null for ids that are completed or have not started.
     */
    fun getDownloadProgress(downloadId: String): Int? = downloadProgressEvent.value[downloadId]

    fun getItemSizeScale(assetsItemSizeFinder: ImageSizer): Float =
        if (isTablet) assetsItemSizeFinder.getRenderFactor() else 1f

    fun translateLabel(navigationComponent: NavigationComponent): String {
        return translator.translateOrElse(navigationComponent.label) {
            // Falls back to the non-blank title when the label has no translation, and to the
            // generic download key after that.
            navigationComponent.title?.takeIf { it.isNotBlank() } ?: translator.translateArgs("sg.ui.download")
        }
    }

    /**
     * Publishes a fresh fetch, which also refreshes the cache and the progress map.
     */
    fun emitDownloads() {
        viewModelScope.launch {
            _downloads.emit(fetchDownloads())
        }
    }
}
