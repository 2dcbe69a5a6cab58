/*
 * Prepares, starts and lists offline DRM downloads on top of a Media3 DownloadManager and a
 * download repository. Starting a download builds a DownloadHelper for a DASH item, fetches an
 * offline license for the format nearest the requested bitrate, and replaces the default track
 * selection with overrides. It then sends the request to the download service and stores a QUEUED
 * record plus SRT subtitles. Listing reads the repository, marks expirable completed records as
 * EXPIRED, and matches each row of the manager's index cursor to a record by request id, syncing
 * states. Background work runs on the injected coroutine scope.
 */
package app.download4

import android.app.Application
import android.os.StatFs
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadCursor
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import app.download5.fetchBytes
import app.download5.toDashMediaItem
import app.download5.toDrmMediaItem
import app.download7.DrmLicenseFetcher
import app.downloads.db.DownloadRepository
import app.norvator.tv.norvator.model.download_to_go.DrmData
import app.norvator.tv.norvator.model.player.SubtitleType
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import app.userdata.DownloadCallbacks
import app.userdata.DownloadStateFlowDelegate
import app.userdata.PairFlowDelegate
import download.queue.DownloadEnqueuer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadEntries
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Holds no download state of its own: the DownloadManager's index and the repository are read and
 * written on each call.
 */
@UnstableApi
class DownloadController(
    application: Application,
    val downloadManager: DownloadManager,
    val notificationHelper: DownloadNotificationHelper,
    private val renderersFactory: DefaultRenderersFactory,
    private val dataSourceFactory: DefaultHttpDataSource.Factory,
    private val widevineOfflineLicenseFetchUseCase: DrmLicenseFetcher,
    private val scope: CoroutineScope,
    private val downloadsDaoAccess: DownloadRepository,
    private val downloadStateEvent: PairFlowDelegate,
    private val subtitlesDaoAccess: DownloadEnqueuer,
    private val notificationResourcesProvider: DownloadCallbacks,
    private val downloadNotificationEvent: DownloadStateFlowDelegate
) {

    companion object

    /**
     * Lazy, so the application context is first read when storage, helper creation, track
     * selection or enqueueing needs it.
     */
    private val context by lazy { application.applicationContext }
    /**
     * Each read opens a new cursor over the download index, so every caller must close it;
     * getDownloadsList does this with use.
     */
    val downloadCursor: DownloadCursor
        get() = downloadManager.downloadIndex.getDownloads()

    /**
     * Measures the app's internal files directory, with a strict 500 MB threshold: 131072 free
     * blocks of 4096 bytes give 512 MB, which passes, while exactly 500 MB does not.
     */
    fun hasEnoughStorage() = StatFs(context.filesDir.path).let { stat ->
        val bytesAvailable: Long = stat.blockSizeLong * stat.availableBlocksLong
        bytesToMegabytes(bytesAvailable) > 500
    }

    /**
     * Integer division truncates at each step, so 1,572,863 bytes count as 1 MB.
     */
    private fun bytesToMegabytes(bytes: Long) = (bytes / 1024 / 1024).toInt()

    // Picks the first renderer's first track group and returns the format matching the quality exactly,
    // otherwise the lowest bitrate above it, otherwise the highest bitrate below it.
    private fun findFormatForQuality(downloadHelper: DownloadHelper, quality: Int): Format? {
        for (periodIndex in 0 until downloadHelper.periodCount) {
            val mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex)
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                // Renderers without track groups are skipped; the first renderer that has a group
                // ends the search.
                if (trackGroups.length <= 0) continue
                val trackGroup = trackGroups[0]
                val widthDiffToTargetQuality = LinkedHashMap<Int, Format>()
                val fallbackFormatSelection = LinkedHashMap<Int, Format>()
                for (trackIndex in 0 until trackGroup.length) {
                    val format = trackGroup.getFormat(trackIndex)
                    // Example: bitrates 1000, 2500 and 4000 with target 2000 put 2500 and 4000
                    // above the target, so 2500 is returned; with target 5000 all go below and
                    // 4000 is returned.
                    if (format.bitrate == quality) {
                        return format
                    } else if (quality <= format.bitrate) {
                        widthDiffToTargetQuality[trackIndex] = format
                    } else {
                        fallbackFormatSelection[trackIndex] = format
                    }
                }

                return widthDiffToTargetQuality.minByOrNull { it.value.bitrate }?.value
                    ?: fallbackFormatSelection.maxByOrNull { it.value.bitrate }?.value
            }
        }
        // Reached only when no period has a renderer with at least one track group.
        return null // No format found which suitable to specified quality.
    }

    /**
     * The duration is in seconds, so 3600 gives now plus 3,600,000 ms; -1 is stored when the
     * license gives no duration.
     */
    fun calculateExpiredTimeMillis(licenseDuration: Long?): Long = if (licenseDuration != null) {
        System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(licenseDuration)
    } else {
        -1L
    }

    /**
     * prepare is asynchronous: onPrepared or the error path runs later through the callback, and a
     * preparation error emits a notification event carrying the exception text.
     */
    fun prepareDownload(
        mediaUrl: MediaUrl,
        assetData: AssetData2,
        onFinish: () -> Unit,
        onPrepared: suspend (DownloadHelper) -> Unit
    ): Unit = createDownloadHelper(mediaUrl).prepare(
        createHelperCallback(onFinish, onPrepared) { error ->
            downloadNotificationEvent.emit(DownloadEventData(assetData, "Unable to download content", "$error"))
        }
    )

    /**
     * The insert runs in the controller's scope, but join makes the caller suspend until it
     * completes.
     */
    suspend fun saveDownloadRecord(download: OfflineDownload) = scope.launch {
        downloadsDaoAccess.insertDownload(download)
    }.join()

    /**
     * Expiry marking happens before the cursor is read, so rows matched below see EXPIRED and
     * updateDownloadState keeps it. If the repository has no data, the list is empty.
     */
    suspend fun getDownloadsList(): List<DownloadsInfo> {
        val downloads = downloadsDaoAccess.getAllDownloads()
        val data = downloads.getData()?.expireCompletedDownloads() ?: emptyList()
        return downloadCursor.use { getDownloadedInfoList(it, data) }
    }

    suspend fun getDownloadsResult(): Result<List<OfflineDownload>> = downloadsDaoAccess.getAllDownloads()

    /**
     * The callback runs from the scope's coroutine and only when a record exists; nothing is
     * reported when the id is missing.
     */
    fun getDownloadById(downloadId: String, doOnSuccess: (OfflineDownload) -> Unit) {
        scope.launch {
            val download = downloadsDaoAccess.getDownload(downloadId).getData()
            download?.let {
                doOnSuccess(it)
            }
        }
    }

    private suspend fun getDownloadedInfoList(
        downloadCursor: DownloadCursor,
        currentDownloads: List<OfflineDownload>
    ) = mutableListOf<DownloadsInfo>().also { list ->
        downloadCursor.run {
            // moveToFirst must come before the count check so the do-while starts on the first
            // row. An IOException stops the loop but keeps the entries already collected.
            moveToFirst()
            if (count <= 0) return@run
            try {
                do {
                    downloadCursor.getSingleDownloadInfoOrNull(currentDownloads)
                        ?.let { list.add(it) }
                } while (downloadCursor.moveToNext())
            } catch (e: IOException) {
                Log.e("Dtg", "Failed to query downloads")
            }
        }
    }

    /**
     * The default download argument reads the cursor's current row, so the call must happen while
     * the cursor is on a valid row. Rows with no matching repository record give null and are left
     * out.
     */
    private suspend fun DownloadCursor.getSingleDownloadInfoOrNull(
        currentDownloads: List<OfflineDownload>,
        download: Download = getDownload()
    ) = DownloadEntries.findById(currentDownloads, download.request.id)?.let { daoDownload ->
        val mediaItem = download.request.toDrmMediaItem(daoDownload.keySet, daoDownload.licenceUrl)
        DownloadsInfo(
            offlineDownloadStream = OfflineDownloadStream(
                updateDownloadState(download, daoDownload),
                mediaItem = mediaItem
            ),
            percentDownloaded = download.percentDownloaded
        )
    }

    /**
     * The state comes from the manager's state plus connectivity and downloading flags from the
     * callbacks.
     */
    private suspend fun updateDownloadState(download: Download, daoDownload: OfflineDownload): OfflineDownload {
        val converterState = download.state.toDownloadState(
            notificationResourcesProvider.isConnected(),
            notificationResourcesProvider.isDownloading()
        )

        // An EXPIRED record stays EXPIRED when the manager reports COMPLETED, so license expiry is
        // not undone on the next listing.
        if (daoDownload.state == converterState ||
            (daoDownload.state == DownloadState.EXPIRED && converterState == DownloadState.COMPLETED)
        ) return daoDownload
        // Updates state on Dao and on the current download object
        downloadsDaoAccess.updateState(daoDownload.id, converterState)
        // The passed object is changed in place, so the caller's list shows the new state without
        // a reload.
        daoDownload.state = converterState
        return daoDownload
    }

    /**
     * Fire-and-forget: the call returns before the repository write happens.
     */
    fun updateDownloadTime(downloadId: String, downloadedTime: Long) {
        scope.launch {
            downloadsDaoAccess.updateBytesDownloaded(
                id = downloadId,
                downloadedTime
            )
        }
    }

    fun setDownloadState(downloadId: String, state: DownloadState) {
        scope.launch {
            // The state is persisted before it is emitted, so collectors that read the repository
            // on the event see the new value.
            downloadsDaoAccess.updateState(downloadId, state)
            downloadStateEvent.emit(downloadId to state)
        }
    }

    /**
     * onEach returns the same list with its items changed. The in-memory state changes at once,
     * while setDownloadState persists and emits it later on the scope.
     */
    private fun List<OfflineDownload>.expireCompletedDownloads(): List<OfflineDownload> =
        onEach { offlineDownload ->
            if (DownloadEntries.isExpirable(offlineDownload) && offlineDownload.state == DownloadState.COMPLETED) {
                offlineDownload.state = DownloadState.EXPIRED
                setDownloadState(offlineDownload.id, DownloadState.EXPIRED)
            }
        }

    private fun createDownloadHelper(mediaUrl: MediaUrl) =
        DownloadHelper.forMediaItem(
            context,
            mediaUrl.toDashMediaItem(),
            renderersFactory,
            dataSourceFactory
        )

    private fun createHelperCallback(
        onFinish: () -> Unit,
        onPrepared: suspend (DownloadHelper) -> Unit,
        onError: suspend (IOException) -> Unit
    ) =
        object : DownloadHelper.Callback {
            // The finally block runs onFinish and releases the helper even when onPrepared throws
            // or is cancelled. Release comes last because onPrepared still uses the helper.
            override fun onPrepared(helper: DownloadHelper) {
                scope.launch {
                    try {
                        onPrepared(helper)
                    } finally {
                        onFinish()
                        helper.release()
                    }
                }
            }

            // onFinish and release run at once on this callback; only the error handler is
            // launched on the scope.
            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                Log.e("Dtg", "DownloadHelper preparation error")

                e.printStackTrace()
                onFinish()
                helper.release()
                scope.launch {
                    onError(e)
                }
            }
        }

    /**
     * For a video renderer, one override is added from the first group that has tracks and the
     * method returns. For other renderers, one override is added per track in every group.
     */
    private fun buildSelectionOverrides(
        rendererIndex: Int,
        selectedVideoFormat: Format?,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo
    ): List<DefaultTrackSelector.SelectionOverride> = arrayListOf<DefaultTrackSelector.SelectionOverride>().apply {
        val rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
        for (groupIndex in 0 until rendererTrackGroups.length) {
            val trackGroupArray = rendererTrackGroups[groupIndex]
            for (videoIndex in 0 until trackGroupArray.length) {
                if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                    val groupIndexVideo = if (selectedVideoFormat != null) {
                        trackGroupArray.indexOf(selectedVideoFormat)
                    } else {
                        videoIndex
                    }
                    add(DefaultTrackSelector.SelectionOverride(groupIndex, groupIndexVideo))
                    return@apply
                }

                add(DefaultTrackSelector.SelectionOverride(groupIndex, videoIndex))
            }
        }
    }

    /**
     * Returns null without a network call when no format is found or the format has no DRM init
     * data.
     */
    suspend fun DownloadHelper.fetchDrmLicense(
        licenseUrl: String,
        assetData: AssetData2,
        quality: Int
    ): DrmData? {
        val format = findFormatForQuality(this, quality)
        return if (format == null || format.drmInitData == null) null
        else widevineOfflineLicenseFetchUseCase.fetchDrmData(licenseUrl, format, assetData)
    }

    suspend fun startDownload(
        assetData: AssetData2,
        mediaUrl: MediaUrl,
        selectedQuality: Int,
        onFinish: () -> Unit
    ) {
        // Only an IOException thrown while creating and starting preparation is caught here;
        // failures after that arrive through the callback's error path.
        try {
            prepareDownload(mediaUrl, assetData, onFinish) { downloadHelper ->
                val drm = mediaUrl.drm ?: return@prepareDownload
                val licenseUrl = drm.licenseUrl ?: return@prepareDownload
                val drmData = downloadHelper
                    .fetchDrmLicense(licenseUrl, assetData, selectedQuality)
                    .also {
                        // Track selection is applied after the license fetch through also, so
                        // drmData stays the value of the chain.
                        downloadHelper.applyTrackSelection(selectedQuality)
                    }
                // The episode title, or else the title, is stored as the request's custom data in
                // UTF-8; checkNotNull throws when both are null.
                val data = Util.getUtf8Bytes(Assertions.checkNotNull(assetData.episodeTitle ?: assetData.title))
                val downloadRequest = downloadHelper
                    .getDownloadRequest(data)
                    .copyWithKeySetId(drmData?.keySet)

                // The request is sent before the record is written, and a failed send is
                // swallowed, so the record is persisted either way.
                enqueueRequest(downloadRequest)
                val downloadId = downloadRequest.id

                persistDownload(downloadId, assetData, mediaUrl, drmData, selectedQuality)
            }
        } catch (e: IOException) {
            onFinish()
            downloadNotificationEvent.emit(DownloadEventData(assetData, "Unable to download content", "$e"))
        }
    }

    /**
     * Default selections are cleared for each period and one override list is added per renderer.
     * The target format is looked up again for each renderer and comes out the same each time.
     */
    private fun DownloadHelper.applyTrackSelection(selectedQuality: Int) {
        val trackSelectorParams =
            DownloadHelper.getDefaultTrackSelectorParameters(context)
        for (periodIndex in 0 until periodCount) {
            clearTrackSelections(periodIndex)
            val mappedTrackInfo = getMappedTrackInfo(periodIndex)

            // Sets track selection parameters of one track selection for current period.
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                addTrackSelectionForSingleRenderer(
                    periodIndex,
                    rendererIndex,
                    trackSelectorParams,
                    buildSelectionOverrides(
                        rendererIndex,
                        findFormatForQuality(this, selectedQuality),
                        mappedTrackInfo
                    )
                )
            }
        }
    }

    private suspend fun persistDownload(
        downloadId: String,
        assetData: AssetData2,
        mediaUrl: MediaUrl,
        drmData: DrmData?,
        selectedQuality: Int
    ) {
        // The record starts as QUEUED with the certificate URL taken from the stream's DRM info.
        // Its expiry is worked out from the license duration, so a download without DRM data gets
        // -1.
        insertDownloadRecord(
            downloadId, assetData, mediaUrl.drm?.licenseUrl, drmData, 0L, selectedQuality, mediaUrl.statsBlob
        )
        saveSubtitles(mediaUrl.subtitles, downloadId)
    }

    private suspend fun insertDownloadRecord(
        downloadId: String,
        assetData: AssetData2,
        certificateUrl: String?,
        drmData: DrmData?,
        expiryMillis: Long?,
        selectedQuality: Int,
        statsBlob: String?
    ) {
        downloadsDaoAccess.insertDownload(
            OfflineDownload(
                downloadId,
                DownloadState.QUEUED,
                certificateUrl,
                drmData?.keySet,
                assetData,
                null,
                expiryMillis,
                calculateExpiredTimeMillis(drmData?.licenseDurationInSec),
                drmData?.playbackDurationInSec,
                selectedQuality,
                null,
                statsBlob
            )
        )
    }

    /**
     * Only SRT subtitles are fetched. They are fetched one after another, and a fetch that returns
     * null bytes is skipped without failing the download.
     */
    private suspend fun saveSubtitles(tvApiSubtitles: List<TvApiSubtitles>?, downloadID: String) {
        tvApiSubtitles?.let { subtitles ->
            subtitles.filter { it.type == SubtitleType.SRT }
                .forEach {
                    val bytes = fetchBytes(it.url)
                    bytes?.let { bytes ->
                        subtitlesDaoAccess.enqueue(it.url, it.language, bytes, downloadID)
                    }
                }
        }
    }

    /**
     * The request goes to the download service with foreground false, and any exception is printed
     * rather than thrown.
     */
    private fun enqueueRequest(downloadRequest: DownloadRequest) = try {
        DownloadService.sendAddDownload(
            context, NorvatorDownloadService::class.java, downloadRequest, /* foreground= */ false
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
