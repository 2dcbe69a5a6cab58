package tv.norvator.shorts

import android.app.Application
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.TrackSelectorProvider
import app.player.bitrate.getSafePosition
import app.shorts.NextAssetsPagingSource
import app.shorts.streamingErrorMessage
import app.tracking.EventTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import shorts.ShortsSessionProvider
import tv.norvator.shorts.commons.ShortItem
import tv.norvator.shorts.commons.ShortPlayerItem
import java.util.Collections

/**
 * What the shorts view plays from: the pages of shorts of a query (TV API), the media URL of each
 * short with its streaming session, the preload manager builder its players come from, and the
 * application's shorts services (ShortsSessionProvider).
 */
@OptIn(UnstableApi::class)
class ShortsPlaybackManager(
    private val tvApiService: TvApiService,
    private val mediaParametersFactory: MediaParametersFactory,
    private val application: Application,
    private val bandwidthMeter: NorvatorBandwidthMeter,
    private val trackSelectorProvider: TrackSelectorProvider,
) {
    /** Called when the query gives no shorts at all. */
    fun interface ShortsCallback {
        fun onEmptyList()
    }

    val sessionProvider: ShortsSessionProvider
        get() = application as ShortsSessionProvider

    val statsLogger: EventTracker?
        get() = (application as? ShortsSessionProvider)?.getEngagementStats()

    val preloadControl = ShortsPreloadControl()

    /** Ids of the shorts whose stream is known (and registered in preloadControl). */
    private val resolvedShortIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun createPreloadManagerBuilder(): DefaultPreloadManager.Builder {
        val userAgent = (application as? ShortsSessionProvider)?.getDeviceToken(application)
        val httpFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
        return DefaultPreloadManager.Builder(application, preloadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(application, httpFactory)))
    }

    fun getPagingFlow(
        query: String,
        initialShort: ShortShort?,
        initialPosition: MutableStateFlow<Int>,
        callback: ShortsCallback,
    ): Flow<PagingData<ShortAsset>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            NextAssetsPagingSource(tvApiService, query, initialShort, initialPosition, callback::onEmptyList)
        }.flow

    /** The item as it is when its stream is already known; null when it must be fetched. */
    fun withResolvedUrl(shortItem: ShortItem): ShortItem? =
        shortItem.takeIf { it.osdData == null && resolvedShortIds.contains(it.shortShort.id) }

    /**
     * Asks the TV API for the short's media URL, starts a streaming session for the given player
     * and registers the stream (at the pager index) for preloading. A failure gives an item with
     * the error to show instead.
     */
    suspend fun fetchMediaUrl(playerItem: ShortPlayerItem, ss: ShortShort, index: Int): ShortItem? {
        val result = tvApiService.getMediaUrl(ss.id, mediaParametersFactory.getMediaParametersRequest())
        if (result !is SuccessResult) {
            val error = (result as? NorvatorErrorResult)?.error
            return ShortItem(
                ss, playerItem, OSDData(
                    label = error?.label ?: PLAYER_ERROR,
                    errorCode = error?.userCode,
                    errorLevel = error?.errorLevel,
                    labelParams = error?.labelParams,
                    apiMessage = error?.message,
                    context = PlayerStatsContext.API,
                )
            )
        }
        val mediaUrl = result.data
        val assetMediaUrl = AssetMediaUrl(
            mediaUrl = mediaUrl,
            asset = ss,
            isRestart = false,
            initialPosition = null,
            isPaused = false,
            startedFrom = PlayerStartingPoint.AUTOSTART,
        )
        playerItem.streamingSession?.stopStreamingSession()
        val session = sessionProvider.createStreamingSession(playerItem.player, assetMediaUrl)
        playerItem.streamingSession = session
        val streamResult = session?.getURL(mediaUrl.url)
        if (streamResult != null && streamResult.isError) {
            return ShortItem(
                ss, playerItem, OSDData(
                    label = PLAYER_ERROR,
                    errorCode = streamResult.errorCode.toString(),
                    apiMessage = streamingErrorMessage(streamResult),
                    context = PlayerStatsContext.SYSTEM,
                )
            )
        }
        playerItem.statisticController?.onMediaUrlRequested(mediaUrl) { playerItem.player.getSafePosition() }
        preloadControl.add(index, MediaItem.fromUri(streamResult?.url ?: mediaUrl.url))
        resolvedShortIds.add(ss.id)
        return ShortItem(ss, playerItem)
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val PLAYER_ERROR = "sg.ui.error.player"
    }
}
