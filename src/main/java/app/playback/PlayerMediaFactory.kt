/*
 * Builds the Media3 playback objects for this app: the ExoPlayer instance, media items, and media
 * sources for HLS, DASH, progressive and downloaded DASH content. buildMediaSource chooses a
 * source factory from the integer video type and shares one HTTP-backed data source factory,
 * carrying the user agent and bandwidth meter, between media chunks and subtitles. For DASH it
 * first builds a Widevine session manager on the IO dispatcher and hands it to the source through
 * a provider lambda. Subtitle tracks are added as single-sample sources merged with the main
 * source. getVideoType produces the integer codes that buildMediaSource matches, so the two must
 * stay in step.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaItem.SubtitleConfiguration
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Clock
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DummyExoMediaDrm
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.SingleSampleMediaSource
import app.norvator.tv.norvator.model.player.RefreshDRM
import app.norvator.tv.norvator.model.player.SubtitleType
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.BitrateExclusionController
import app.player.bitrate.BitrateLimitedTrackSelector
import app.download4.ByteArrayDataSourceFactory
import player.drm.DrmLicenseRefresher
import app.player.di.SeekWorkaroundListener
import app.cast4.PlaybackController
import app.cast4.PlayerCreator
import res.Strings
import app.media.tracks2.TrackManager
import tv.norvator.download_to_go.exoplayer.model.OfflineSubtitles
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Factory for building ExoPlayer media sources from stream info.
 */
@UnstableApi
object PlayerMediaFactory {

    /**
     * Integer codes returned by getVideoType and matched in buildMediaSource; any value other than
     * the HLS or DASH code takes the progressive branch.
     */
    private const val VIDEO_TYPE_HLS = 1
    private const val VIDEO_TYPE_DASH = 16
    private const val VIDEO_TYPE_UNSPECIFIED = 2
    private const val MIME_TYPE_HLS = "application/x-mpegURL"

    // Dummy session manager for DRM not supported scenarios
    private val dummySessionManager: DrmSessionManager = DrmSessionManager.DRM_UNSUPPORTED

    /**
     * Wraps the HTTP factory in a DefaultDataSource.Factory so non-HTTP URIs can also be opened.
     * The HTTP layer always reports to the bandwidth meter. When applyTransferListener is true,
     * the meter is also set on the outer factory. buildMediaSource passes true for media and false
     * for the DASH manifest.
     */
    private fun createDataSourceFactory(
        context: Context,
        applyTransferListener: Boolean,
        bandwidthMeter: NorvatorBandwidthMeter,
        userAgent: String
    ): DataSource.Factory {
        val httpDataSourceFactory = createHttpDataSourceFactory(bandwidthMeter, userAgent)
        val factory = DefaultDataSource.Factory(context, httpDataSourceFactory)
        if (applyTransferListener) {
            factory.setTransferListener(bandwidthMeter)
        }
        return factory
    }

    /**
     * The license callback is a RefreshingDrmCallback when a refresher is supplied, and otherwise
     * a plain HttpMediaDrmCallback that posts to licenseData.licenseUrl. Both use their own HTTP
     * factory with the same user agent and meter.
     */
    private fun buildDrmSessionManager(
        drmUuid: UUID,
        licenseData: RefreshDRM,
        bandwidthMeter: NorvatorBandwidthMeter,
        userAgent: String,
        shouldUseL3Workaround: Boolean,
        onKeyStatusListener: ExoMediaDrm.OnKeyStatusChangeListener?,
        refreshDRMUseCase: DrmLicenseRefresher?
    ): DrmSessionManager {
        val httpDataSourceFactory = createHttpDataSourceFactory(bandwidthMeter, userAgent)

        val callback = if (refreshDRMUseCase != null) {
            RefreshingDrmCallback(licenseData, httpDataSourceFactory, refreshDRMUseCase)
        } else {
            HttpMediaDrmCallback(licenseData.licenseUrl, httpDataSourceFactory)
        }

        // The first FrameworkMediaDrm is created here, so an unsupported scheme is reported while
        // building. The session manager takes over its reference on its first acquire and creates
        // a new instance for each later acquire, releasing each one itself. The L3 property is
        // set before any session is opened.
        val drmProvider = FrameworkMediaDrm.newInstance(drmUuid).apply {
            setOnKeyStatusChangeListener(onKeyStatusListener)
            if (shouldUseL3Workaround) {
                setPropertyString("securityLevel", "L3")
            }
        }
        // Holds the first instance until the provider lambda hands it out; the also block clears
        // it, so that instance is returned at most once.
        var unclaimedDrm: ExoMediaDrm? = drmProvider

        // Multi-session is enabled to match the DRM configuration that createMediaItem puts on
        // every media item.
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(drmUuid) { uuid ->
                unclaimedDrm?.also { unclaimedDrm = null } ?: try {
                    FrameworkMediaDrm.newInstance(uuid).apply {
                        setOnKeyStatusChangeListener(onKeyStatusListener)
                        if (shouldUseL3Workaround) {
                            setPropertyString("securityLevel", "L3")
                        }
                    }
                } catch (e: UnsupportedDrmException) {
                    DummyExoMediaDrm()
                }
            }
            .setMultiSession(true)
            .build(callback)
    }

    /**
     * Connect and read timeouts are both 30000 ms. Every HTTP factory built here reports transfers
     * to the bandwidth meter, including those used for license and manifest requests.
     */
    private fun createHttpDataSourceFactory(bandwidthMeter: NorvatorBandwidthMeter, userAgent: String): HttpDataSource.Factory {
        return DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)
    }

    /**
     * The subtitle bytes come from data.subtitle through ByteArrayDataSourceFactory, not from the
     * configuration URI. The MIME type is fixed to SubRip for every offline entry. C.TIME_UNSET
     * means no fixed duration is given to the sample source.
     */
    private fun createLocalSubtitleSource(data: OfflineSubtitles): SingleSampleMediaSource {
        val subtitleConfiguration = SubtitleConfiguration.Builder(Uri.parse(""))
            .setMimeType("application/x-subrip")
            .setLanguage(data.language)
            .build()
        return SingleSampleMediaSource.Factory(ByteArrayDataSourceFactory(data.subtitle))
            .createMediaSource(subtitleConfiguration, C.TIME_UNSET)
    }

    /**
     * Create media subtitle source. It uses mediaDataSourceFactory to share user agent,
     * bandwidth meter etc.
     */
    private fun createSubtitleSource(
        sub: TvApiSubtitles,
        mediaDataSourceFactory: DataSource.Factory
    ): SingleSampleMediaSource {
        // The URI comes from sub.url, and the MIME type is chosen by getSubtitleMimeType from the
        // subtitle's type.
        val subtitleConfiguration = SubtitleConfiguration.Builder(Uri.parse(sub.url))
            .setMimeType(sub.getSubtitleMimeType())
            .setLanguage(sub.language)
            .build()
        return SingleSampleMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(subtitleConfiguration, C.TIME_UNSET)
    }

    // Builds the DRM session manager on another dispatcher; falls back to the
    // unsupported manager when the DRM scheme is not available.
    private suspend fun createDrmSessionManagerAsync(
        licenseUrl: RefreshDRM,
        drmSchemeUuid: UUID,
        bandwidthMeter: NorvatorBandwidthMeter,
        userAgent: String,
        shouldUseL3Workaround: Boolean,
        onKeyStatusListener: ExoMediaDrm.OnKeyStatusChangeListener?,
        refreshDRMUseCase: DrmLicenseRefresher?,
    ) = withContext(Dispatchers.IO) {
        // Only UnsupportedDrmException is turned into the unsupported manager. Any other exception
        // propagates to the caller of buildMediaSource.
        try {
            buildDrmSessionManager(
                drmSchemeUuid,
                licenseUrl,
                bandwidthMeter,
                userAgent,
                shouldUseL3Workaround,
                onKeyStatusListener,
                refreshDRMUseCase,
            )
        } catch (exp: UnsupportedDrmException) {
            dummySessionManager
        }
    }

    /**
     * The track selector is stored on trackSelectionController before the player is built, so the
     * controller and the player work on the same selector instance.
     */
    fun createExoPlayer(
        playerCreator: PlayerCreator,
        trackSelectionController: TrackManager
    ): ExoPlayer {
        val trackSelector = BitrateLimitedTrackSelector(
            playerCreator.application,
            playerCreator.statsControllerProvider.statsController,
            BitrateExclusionController()
        )
        trackSelectionController.trackSelector = trackSelector
        // Renderers, load control, bandwidth meter and audio attributes all come from
        // playerCreator. Passing true to setAudioAttributes lets the player manage audio focus.
        return ExoPlayer.Builder(
            playerCreator.playerActivity,
            playerCreator.renderersFactory,
            DefaultMediaSourceFactory(playerCreator.playerActivity),
            trackSelector,
            playerCreator.loadControl,
            playerCreator.bandwidthMeter,
            DefaultAnalyticsCollector(Clock.DEFAULT)
        )
            .setAudioAttributes(playerCreator.audioAttributes, true)
            .build()
            .apply {
                // The listener receives the built player itself and playerCreator.mediaUrl. It is
                // attached right after build, before any caller can prepare the player.
                addListener(
                    SeekWorkaroundListener(
                        this,
                        playerCreator.mediaUrl
                    )
                )
            }
    }

    /**
     * Every item carries a multi-session Widevine DRM configuration, including HLS and progressive
     * items. When mimeType is null, no MIME type is set on the item.
     */
    fun createMediaItem(streamUrl: String, mimeType: String? = null): MediaItem {
        val mediaItemBuilder = MediaItem.Builder()
            .setUri(Uri.parse(streamUrl))
            .setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setMultiSession(true)
                    .build()
            )
        if (mimeType != null) {
            mediaItemBuilder.setMimeType(mimeType)
        }
        return mediaItemBuilder.build()
    }

    /**
     * Build media source from stream info.
     * @param context Android context
     * @param streamUrl Stream URL
     * @param videoType Video type (HLS, DASH, etc.)
     * @param licenseUrl DRM license URL
     * @param bandwidthMeter Bandwidth meter
     * @param refreshDRMUseCase DRM refresh callback (optional)
     * @return Pair of MediaSource and DrmSessionManager (set for DASH only, otherwise null)
     */
    suspend fun buildMediaSource(
        context: Context,
        streamUrl: String,
        videoType: Int,
        licenseUrl: RefreshDRM,
        bandwidthMeter: NorvatorBandwidthMeter,
        refreshDRMUseCase: DrmLicenseRefresher? = null,
        subtitles: List<TvApiSubtitles>? = null,
        recoverReason: PlaybackController.RecoverReason? = null,
        onKeyStatusListener: ExoMediaDrm.OnKeyStatusChangeListener? = null
    ): Pair<MediaSource, DrmSessionManager?> {
        // One media data source factory is shared by the chosen source and its subtitle sources,
        // so they all report to the same meter with the same user agent.
        val userAgent = buildUserAgent(context)
        val mediaDataSourceFactory = createDataSourceFactory(context, true, bandwidthMeter, userAgent)
        // The L3 workaround applies only when recovering with the L3_SECURITY_LEVEL reason; any
        // other reason, or null, leaves the device default security level.
        val shouldUseL3Workaround = recoverReason == PlaybackController.RecoverReason.L3_SECURITY_LEVEL
        // Filled before the DASH source is built and read by its DRM provider lambda
        val drmSessionManagerRef = Ref.ObjectRef<DrmSessionManager?>()

        // For example, getVideoType("DASH") yields 16 and takes the DASH branch, while
        // getVideoType("MP4") yields 2 and takes the progressive branch.
        val mediaSource = when (videoType) {
            VIDEO_TYPE_HLS -> {
                val hlsSource = HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                    createMediaItem(streamUrl, MIME_TYPE_HLS)
                )
                attachSubtitles(hlsSource, subtitles, mediaDataSourceFactory, recoverReason)
            }

            /** DASH streaming, setup DRM and manifest data source */
            VIDEO_TYPE_DASH -> {
                // This call suspends until the manager is built on the IO dispatcher. The provider
                // lambda below dereferences the ref with !!, so it must be assigned before the
                // source is created. In the HLS and progressive branches the ref stays null.
                drmSessionManagerRef.element = createDrmSessionManagerAsync(
                    licenseUrl = licenseUrl,
                    drmSchemeUuid = C.WIDEVINE_UUID,
                    bandwidthMeter = bandwidthMeter,
                    userAgent = userAgent,
                    shouldUseL3Workaround = shouldUseL3Workaround,
                    onKeyStatusListener = onKeyStatusListener,
                    refreshDRMUseCase = refreshDRMUseCase,
                )

                // Passing false means manifest loads reach the meter only through the inner HTTP
                // layer.
                val manifestDataSourceFactory = createDataSourceFactory(context, false, bandwidthMeter, userAgent)
                val dashSource = DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                    manifestDataSourceFactory,
                )
                    .setDrmSessionManagerProvider { _ -> drmSessionManagerRef.element!! }
                    .createMediaSource(
                        createMediaItem(streamUrl, "application/dash+xml")
                    )

                attachSubtitles(dashSource, subtitles, mediaDataSourceFactory, recoverReason)
            }

            /** other than HLS/DASH streaming */
            else -> {
                val defaultSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                    createMediaItem(streamUrl)
                )
                attachSubtitles(defaultSource, subtitles, mediaDataSourceFactory, recoverReason)
            }
        }

        // For DASH, the second value may be DrmSessionManager.DRM_UNSUPPORTED when Widevine could
        // not be set up.
        return mediaSource to drmSessionManagerRef.element
    }

    /** Merge offline subtitle sources with the main media source.
     * @param mainMediaSource The main media source (video,audio stream source)
     * @param subtitles List of subtitle data for each subtitle track
     * @return The merged media source including subtitles tracks
     */
    private fun addSubtitleSources(
        mainMediaSource: MediaSource,
        subtitles: List<OfflineSubtitles>?
    ): MediaSource {
        // The main source goes first in the merge list, followed by one source per entry. For
        // example, two offline subtitles give a merge of three sources. A null or empty list
        // returns the main source unchanged.
        if (!subtitles.isNullOrEmpty()) {
            val subtitleSources = mutableListOf<MediaSource>()
            subtitleSources.add(mainMediaSource)
            subtitles.forEach {
                subtitleSources.add(createLocalSubtitleSource(it))
            }
            return MergingMediaSource(*subtitleSources.toTypedArray())
        } else {
            return mainMediaSource
        }
    }

    /** Return subtitle MIME type for given media content */
    private fun TvApiSubtitles.getSubtitleMimeType(): String {
        // The when must cover every SubtitleType, so adding a new type needs a branch here.
        return when (type) {
            SubtitleType.SRT -> MimeTypes.APPLICATION_SUBRIP
            SubtitleType.WebVTT -> MimeTypes.TEXT_VTT
        }
    }

    private fun attachSubtitles(
        mainMediaSource: MediaSource,
        subtitles: List<TvApiSubtitles>?,
        mediaDataSourceFactory: DataSource.Factory,
        recoverReason: PlaybackController.RecoverReason?
    ): MediaSource {
        if (!subtitles.isNullOrEmpty()) {
            // MergingMediaSource fails when its sources differ in period count. After recovering
            // from that error, the subtitles are dropped and the plain main source is returned.
            if (recoverReason == PlaybackController.RecoverReason.PERIOD_COUNT_MISMATCH) {
                return mainMediaSource
            }
            val subtitleSources = mutableListOf<MediaSource>()
            subtitleSources.add(mainMediaSource)
            // Only SRT entries become extra sources. For [SRT, WebVTT, SRT], the merge holds the
            // main source plus two subtitle sources. If every entry is WebVTT, the merge wraps the
            // main source alone.
            subtitles
                // only SRT subtitles are merged as separate sources
                .filter { it.type == SubtitleType.SRT }
                .forEach {
                    subtitleSources.add(
                        createSubtitleSource(it, mediaDataSourceFactory)
                    )
                }
            return MergingMediaSource(*subtitleSources.toTypedArray())
        } else {
            return mainMediaSource
        }
    }

    /**
     * Create offline media source to play downloaded content. Delivers the
     * merged main media source including subtitle sources
     *
     * @param mediaItem The main media item to create the media source from
     * @param readOnlyDataSourceFactory Factory for creating the data source
     * @param subtitles List of subtitle data for each subtitle track
     * @return The created offline media source including subtitle support
     */
    fun createOfflineMediaSource(
        mediaItem: MediaItem,
        readOnlyDataSourceFactory: CacheDataSource.Factory,
        subtitles: List<OfflineSubtitles>?
    ): MediaSource {
        // Downloaded content is always treated as DASH. The same cache-backed factory reads both
        // chunks and manifest, and no DRM session manager is set here.
        return DashMediaSource.Factory(
            DefaultDashChunkSource.Factory(readOnlyDataSourceFactory),
            readOnlyDataSourceFactory
        ).createMediaSource(mediaItem).run {
            addSubtitleSources(this, subtitles)
        }
    }

    /**
     * Build user agent string.
     */
    fun buildUserAgent(context: Context): String {
        // The result has the form appName/version (Linux;Android release) followed by the fixed
        // Media3 part.
        val appName = context.getString(Strings.appName)
        val appVersion = try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // A null versionName leaves the version empty, producing "appName/ (...". A missing
            // package yields "?".
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            "?"
        }
        val osVersion = "Android ${Build.VERSION.RELEASE}"
        val r83Part = "Linux;$osVersion"
        val androidExoPlayerPart = "AndroidXMedia3/1.5.1"
        return "$appName/$appVersion ($r83Part) $androidExoPlayerPart"
    }

    /**
     * Get ExoPlayer video type from media type.
     */
    fun getVideoType(mediaType: String): Int {
        // The match is exact and case-sensitive, so "hls" or "dash" in lower case fall through to
        // the unspecified code and are played as progressive streams.
        return when (mediaType) {
            "HLS" -> VIDEO_TYPE_HLS
            "DASH" -> VIDEO_TYPE_DASH
            else -> VIDEO_TYPE_UNSPECIFIED
        }
    }

}
