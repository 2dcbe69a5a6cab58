/*
 * Data flows through the factories in this order. The database provider feeds the cache. The
 * provider, cache and HTTP factory feed the download manager. The user agent configures the HTTP
 * factory. The cache and HTTP factory make the cache data source factory, which the player reads
 * through. The player therefore plays from the same SimpleCache the download manager fills, and
 * fetches over HTTP only what the cache lacks. Each flow delegate starts from its own seed: an
 * empty map, no replay, an empty id with UNKNOWN, and false.
 */
package app.download2

import android.app.Application
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.download6.DownloadApi
import app.download6.DownloadRepository
import app.download6.DownloadRepositoryImpl
import app.norvator.tv.norvator.model.common.AppName
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.TrackSelectorProvider
import app.userdata.BooleanFlowDelegate
import app.userdata.DownloadCallbacks
import app.userdata.DownloadStateFlowDelegate
import app.userdata.MapFlowDelegate
import app.userdata.PairFlowDelegate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import java.io.File
import java.util.concurrent.Executors

/**
 * Provides media3's download machinery (cache, download manager, HTTP source, notifications), the
 * offline player, the download URL repository and the flows that carry download events.
 */
@UnstableApi
class DownloadToGoModule {

    /**
     * The same provider is passed to createDownloadCache and createDownloadManager, so the cache
     * index and the list of downloads live in one database.
     */
    fun createDatabaseProvider(application: Application): DatabaseProvider =
        StandaloneDatabaseProvider(application)

    /** Downloads are kept until removed, so nothing is evicted. */
    fun createDownloadCache(application: Application, databaseProvider: DatabaseProvider): SimpleCache =
        SimpleCache(File(application.getExternalFilesDir(null) ?: application.filesDir, DOWNLOAD_DIRECTORY), NoOpCacheEvictor(), databaseProvider)

    /**
     * Util.getUserAgent combines the app name with the app's version and Android release. The
     * result is what createHttpDataSourceFactory sends.
     */
    fun buildUserAgent(application: Application, appName: AppName): String =
        Util.getUserAgent(application, appName.getAppName())

    /**
     * Only the user agent is set; everything else keeps media3's defaults. This one factory serves
     * both the download manager and, as the upstream source, the player's cache reads.
     */
    fun createHttpDataSourceFactory(userAgent: String): DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory().setUserAgent(userAgent)

    /**
     * Download work runs on a fixed pool of DOWNLOAD_THREADS threads. Every call creates its own
     * pool, so the manager is meant to be built once.
     */
    fun createDownloadManager(
        application: Application,
        databaseProvider: DatabaseProvider,
        cache: SimpleCache,
        httpDataSourceFactory: DefaultHttpDataSource.Factory
    ): DownloadManager = DownloadManager(application, databaseProvider, cache, httpDataSourceFactory, Executors.newFixedThreadPool(DOWNLOAD_THREADS))

    /**
     * Notifications built by this helper are tagged with the channel id DOWNLOAD_CHANNEL_ID.
     */
    fun createDownloadNotificationHelper(application: Application): DownloadNotificationHelper =
        DownloadNotificationHelper(application, DOWNLOAD_CHANNEL_ID)

    /** Reads downloaded content from the cache; nothing is written to it while playing. */
    fun createCacheDataSourceFactory(cache: SimpleCache, httpDataSourceFactory: DefaultHttpDataSource.Factory): CacheDataSource.Factory =
        CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setCacheWriteDataSinkFactory(null)

    /**
     * The JvmName keeps the Java-visible name createPlayer; otherwise Kotlin adds the module name
     * to an internal member's name. Media is read through cacheDataSourceFactory, so downloaded
     * data comes from the cache. Passing true with the audio attributes makes the player manage
     * audio focus itself.
     */
    @JvmName("createPlayer")
    internal fun createPlayer(
        application: Application,
        renderersFactory: DefaultRenderersFactory,
        trackSelectorProvider: TrackSelectorProvider,
        bandwidthMeter: NorvatorBandwidthMeter,
        cacheDataSourceFactory: CacheDataSource.Factory,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        audioAttributes: AudioAttributes
    ): ExoPlayer = ExoPlayer.Builder(application, renderersFactory)
        .setTrackSelector(trackSelectorProvider.trackSelector)
        .setBandwidthMeter(bandwidthMeter)
        .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
        .setLoadControl(loadControl)
        .setAnalyticsCollector(analyticsCollector)
        .setAudioAttributes(audioAttributes, true)
        .build()

    /**
     * Builds the repository from the download API and the media parameters. It reports through the
     * same DownloadCallbacks type as DownloadModule's repository.
     */
    fun createDownloadRepository(
        downloadApi: DownloadApi,
        mediaParametersFactory: MediaParametersFactory,
        callbacks: DownloadCallbacks
    ): DownloadRepository = DownloadRepositoryImpl(downloadApi, mediaParametersFactory, callbacks)

    /** Download progress in percent by download id. */
    fun createDownloadMapState(): MapFlowDelegate = MapFlowDelegate(MutableStateFlow(emptyMap()))

    /** Download errors and notices to show. */
    fun createDownloadProgressFlow(): DownloadStateFlowDelegate = DownloadStateFlowDelegate(MutableSharedFlow())

    /** The last download whose state changed, with its new state. */
    fun createDownloadTrackState(): PairFlowDelegate = PairFlowDelegate(MutableStateFlow("" to DownloadState.UNKNOWN))

    /** True while downloads are stopped for lack of storage. */
    fun createOfflineState(): BooleanFlowDelegate = BooleanFlowDelegate(MutableStateFlow(false))

    companion object {
        // Changing this id moves download notifications to a different channel.
        const val DOWNLOAD_CHANNEL_ID = "dtg"
        // This folder sits under the external files directory, or under the internal files
        // directory when the external one is unavailable. Renaming it leaves existing downloads
        // unread.
        const val DOWNLOAD_DIRECTORY = "downloads"
        // Sets the number of threads in the pool that createDownloadManager creates on each call.
        const val DOWNLOAD_THREADS = 6
    }
}
