package app.player.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.media3.common.PlaybackException
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.cache.AssetDataLoader
import app.ui.support.createFontDrawable
import imageloading.GlideApp
import app.glide.ImageLoader
import app.glide.loadImageOrHide
import imageloading.withScaleType
import imaging.ImageFit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.livetv.resolveAssetImageUrl
import theme.R
import transformations.GradientTransformation
import tv.norvator.norvator_components.FontImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Header for the details screen, showing title, overlay image and a trailer played through
 * playerTrailerManager's player. inflate must run before onBind, playTrailer or any collector,
 * since callback and context are lateinit.
 */
class DetailsHeaderView(private val playerTrailerManager: PlayerTrailerManager) {

    private lateinit var callback: VodDetailsFragmentCallback
    lateinit var context: Context

    private var asset: ShortAsset? = null
    private var assetInfo: ShortAsset? = null
    private var imageView: ImageView? = null
    private var rightContainer: View? = null
    private var assetTitle: TextView? = null
    private var assetInfoTextView: TextView? = null
    private var imageOverlay: ImageView? = null
    private var trailerContainer: ConstraintLayout? = null
    private var playerView: PlayerView? = null
    private var trailerPlayPauseButton: FontImageView? = null
    private var trailerProgressBar: ProgressBar? = null
    private var assetDataCollector: AssetDataLoader? = null
    private var cancellableJob: Job? = null
    /**
     * Set once a retry has been attempted and never cleared here, so after one retry every
     * playback error resets the trailer.
     */
    private var trailerRetried = false

    private fun initViews(inflated: View): DetailsHeaderView {
        with(inflated) {
            imageView = findViewById(R.id.assetImage)
            imageOverlay = findViewById(R.id.imageOverlay)
            with(findViewById<View>(R.id.rightContainer)) {
                rightContainer = this
                assetTitle = findViewById(R.id.assetTitle)
                assetInfoTextView = findViewById(R.id.assetInfo)
            }
            with(findViewById<View>(R.id.trailerContainer)) {
                // View.findViewById matches the view's own id first, so this is the container
                // itself.
                trailerContainer = findViewById(R.id.trailerContainer)

                playerView = findViewById(R.id.playerView)
                playerView?.apply {
                    player = playerTrailerManager.player
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM.let { setResizeMode(it) }
                    // Looked up under playerView, so the button and progress bar must sit inside
                    // the PlayerView's layout.
                    trailerPlayPauseButton = findViewById(R.id.trailerPlayPauseButton)
                    trailerPlayPauseButton?.setOnClickListener { playerTrailerManager.togglePlayPause() }
                    trailerProgressBar = findViewById(R.id.trailerProgressBar)

                }
            }
        }
        return this
    }

    fun inflate(inflater: LayoutInflater, context: Context, callback: VodDetailsFragmentCallback) {
        this.callback = callback
        this.context = context
        // Inflated with no parent, so layout params on the XML root are not applied. The root
        // stays reachable only through the fields set in initViews.
        inflater.inflate(R.layout.view_details_header, null)
            .also {
                it.isFocusable = true
                initViews(it)
            }
    }

    fun onBind(
        assetDataLoader: AssetDataLoader,
        viewModel: VodDetailsViewModel,
        asset: ShortAsset,
        pagerCurrentTab: Int
    ) {
        this.asset = asset
        // For an episode or movie there is no second source. Otherwise its episode supplies a
        // fallback overlay.
        assetInfo = if (asset.isEpisodeOrMovie()) null else asset.episode
        this.assetDataCollector = assetDataLoader

        assetTitle?.let {
            assetTitle?.text = asset.title
        }
    }

    fun getView(): View {
        // The image's parent stands in for the header root. The cast fails if inflate has not run.
        return imageView?.parent as View
    }

    suspend fun playTrailer() {
        asset ?: return
        // Only the play-icon collection is kept in cancellableJob and cancelled on a repeat call.
        // The other three launches are bound to the lifecycle scope alone.
        cancellableJob?.cancel()
        with(playerTrailerManager) {
            cancellableJob = callback.lifecycleScope.launch {
                PlayIconCollector(playIcon, this@DetailsHeaderView).collect()
            }
            callback.lifecycleScope.launch {
                MediaUrlCollector(murl, this@DetailsHeaderView).collect()
            }
            callback.lifecycleScope.launch {
                PlaybackErrorCollector(playbackError, this@DetailsHeaderView).collect()
            }
            callback.lifecycleScope.launch {
                PauseStateCollector(pauseState, this@DetailsHeaderView).collect()
            }
        }
    }

    suspend fun prepareImageOverlay() {
        val imageOverlay = imageOverlay ?: return
        val asset = asset ?: return

        OverlayImageLoader(asset, assetInfo, this, imageOverlay).load()
    }

    private fun setTrailerVisibility(visibility: Int) {
        trailerContainer?.visibility = visibility
    }

    private fun getTrailerPlayPauseButton(): FontImageView? {
        return trailerPlayPauseButton
    }

    private fun getCancellableJob(): Job? {
        return cancellableJob
    }

    private fun setCancellableJob(value: Job?) {
        cancellableJob = value
    }

    private fun getAssetDataCollector(): AssetDataLoader? {
        return assetDataCollector
    }

    private fun resetTrailer() {
        callback.let {
            TrailerUtils.resetTrailer(it, playerTrailerManager, ::setTrailerVisibility)
        }
    }

    // Reports whether the trailer can be played again.
    private suspend fun resumeTrailerFor(): Boolean {
        trailerRetried = true
        playTrailer()
        return asset != null
    }
    
    class PlayIconCollector(private val collector: Flow<Int>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PlayIconEmitter(playerHeader))
        class PlayIconEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                playerHeader.getTrailerPlayPauseButton()?.setIconUnicode(if (value == 3) "e94c" else "e94d")
            }
        }
    }
    class MediaUrlCollector(private val collector: Flow<MediaUrl?>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(MediaUrlEmitter(playerHeader))
        class MediaUrlEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<MediaUrl?> {
            override suspend fun emit(value: MediaUrl?) {
                // A null URL means there is no trailer: stop icon updates, drop the loading
                // indicator and reset.
                if (value == null) {
                    playerHeader.getCancellableJob()?.cancel()
                    playerHeader.setCancellableJob(null)
                    playerHeader.callback.playerController().hideLoading()
                    playerHeader.resetTrailer()
                }
            }
        }
    }
    class PlaybackErrorCollector(private val collector: Flow<PlaybackException>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PlaybackErrorEmitter(playerHeader))
        class PlaybackErrorEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<PlaybackException> {
            override suspend fun emit(value: PlaybackException) {
                // Loading is hidden for every error before deciding whether to retry.
                playerHeader.callback.playerController().hideLoading()
                // A second error after a retry always gives up.
                if (playerHeader.trailerRetried) {
                    playerHeader.resetTrailer()
                    return
                }
                // Only a bad HTTP status is retried. Any other error resets at once.
                if (value.errorCode != PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    playerHeader.resetTrailer()
                    return
                }
                // Relaunches the collectors. A false result (no asset) falls back to a reset.
                if (!playerHeader.resumeTrailerFor()) {
                    playerHeader.resetTrailer()
                }
            }
        }
    }
    class PauseStateCollector(private val collector: Flow<Boolean>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PauseStateEmitter(playerHeader))
        class PauseStateEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // The main controller's player is paused on every emission, whatever the value.
                playerHeader.callback.playerController().player.pause()
                playerHeader.getTrailerPlayPauseButton()?.setIconUnicode("e94d")
            }
        }
    }
    class OverlayImageLoader(
        private val asset: ShortAsset,
        private val assetInfo: ShortAsset?,
        private val vodDetailsHeaderView: DetailsHeaderView,
        private val imageView: ImageView
    ) {

        suspend fun load() {
            // Fallback order: the asset's first overlay, then assetInfo's first overlay (still
            // resolved against asset), then the asset's icon at the auto-resizable size.
            val assetImage = resolveAssetImageUrl(
                asset.overlays.firstOrNull(),
                vodDetailsHeaderView.getAssetDataCollector(),
                asset
            ) ?: resolveAssetImageUrl(
                assetInfo?.overlays?.firstOrNull(),
                vodDetailsHeaderView.getAssetDataCollector(),
                asset
            ) ?: getIconAndPickQuality(asset.images, AssetImageSize.AUTOMATICALLY_RESIZABLE)?.url

            imageView.loadImageOrHide(
                assetImage,
                transform = { it.skipMemoryCache(false) }
            )
            // Hidden when none of the three sources produced a URL.
            imageView.isVisible = assetImage != null
        }
    }

    class AssetBackgroundLoader(
        private val assetImage: String,
        private val vodDetailsHeaderView: DetailsHeaderView,
        private val imageView: ImageView
    ) {
        fun load() {
            // The image is stretched with FIT_XY. While it loads, a font drawable stays centered
            // as a placeholder.
            val request = ImageLoader.loadImage(assetImage, GlideApp.with(imageView)).skipMemoryCache(false).k(ImageFit.FIT_XY)
            val placeholder = GlideApp.with(imageView).load(vodDetailsHeaderView.context.createFontDrawable())
            request.error(placeholder.withScaleType(ImageView.ScaleType.CENTER_INSIDE))
                .transform(
                    CenterCrop(),
                    GradientTransformation(
                        1.0f,
                        0.6f,
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.bottomBarColor)
                    ),
                    GradientTransformation(
                        .1f,
                        .35f,
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.playerBackgroundOverlay),
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.backgroundGradientEnd)
                    )
                )
                .into(imageView)
        }
    }


}
