/*
 * Shows a list of assets as carousel pages that share one media player held by carouselRepository.
 * Each bind fills the poster, title or title logo, genre subtitle, owner overlay and discover
 * button, and hides the mute and play/pause controls until the poster has faded off a playing
 * preview. Holders attached to the window are kept in boundHolders, and refreshControls redraws
 * every one of them from the shared mute and playing state. A player listener keeps those icons
 * current while the pager is in a window. The caller drives playback by position through
 * findHolderAt, itemAt, setHolderControlsVisible and setBottomMarginOffset.
 */
package app.carousel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.cache.AssetDataLoader
import app.di2.Translator
import app.di3.LayoutIds
import app.di3.ViewIds
import app.extensions.createViewScope
import app.ui.support.applyScaleType
import app.ui.support.loadImage
import app.config.landscapeImage
import app.livetv.resolveAssetImageUrl
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.getTitleImage
import app.ui.support.fadeOut
import app.ui.support.fadeOutWithCallback
import app.ui.support.findGenres
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView

/**
 * The autoplay delays are milliseconds passed to delay, and null means no wait. The items list is
 * cleared and refilled in place by replaceItems.
 */
@UnstableApi
class CarouselAdapter(
    private val items: MutableList<ShortAsset>,
    private val translator: Translator,
    private val trailerAutoplayDelay: Int?,
    private val liveTvAutoplayDelay: Int?,
    private val carouselDiscoveryRowOffset: Int,
    private val assetDataCollector: AssetDataLoader,
    private val carouselRepository: CarouselPlayer,
    private val onDiscoverClick: (ShortAsset, UserPreferences?) -> Unit,
) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    /**
     * Fires on any change to the shared player's playing state, including play or pause started
     * outside this adapter, so every attached page's icon follows the player.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            refreshControls()
        }
    }

    // The pager keeps this adapter for its whole life, so the listener follows the pager's window
    // instead: a screen that is dropped leaves none behind on the shared player.
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = carouselRepository.player.addListener(playerListener)
        override fun onViewDetachedFromWindow(v: View) = carouselRepository.player.removeListener(playerListener)
    }

    /**
     * The attach listener only reports later transitions, so a pager that is already in a window
     * gets the player listener added here directly.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        if (recyclerView.isAttachedToWindow) carouselRepository.player.addListener(playerListener)
    }

    /**
     * Both registrations are dropped so an adapter taken off its pager leaves no listener on the
     * pager or on the shared player.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        carouselRepository.player.removeListener(playerListener)
    }

    companion object {
        /**
         * Title sizes are in sp, because the TextView textSize setter takes sp.
         */
        private const val TITLE_SIZE_SMALL = 24f
        private const val TITLE_SIZE_BIG = 32f
        private const val TITLE_LENGTH_THRESHOLD = 50
        private const val VISIBLE_GENRES_COUNT = 4
        private const val FADE_DURATION = 500L
    }

    /**
     * Holds the holders currently attached to the window. It is filled on attach and emptied on
     * detach or recycle, and refreshControls and findHolderAt see only these.
     */
    private val boundHolders = mutableSetOf<CarouselViewHolder>()
    /**
     * Written only through setBottomMarginOffset and copied onto each holder's info container at
     * bind.
     */
    var bottomMarginOffset = 0
        private set

    inner class CarouselViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Set from bindArtwork on every bind. It chooses the autoplay delay and whether play/pause
         * may appear.
         */
        private var bindAsset: ShortAsset? = null

        private val root: ConstraintLayout = v.findViewById(ViewIds.root)
        val infoContainer: ConstraintLayout = v.findViewById(ViewIds.infoContainer)
        /**
         * The poster view may be absent from the layout, so every use goes through a null check.
         */
        val image: ShapeableImageView? = v.findViewById<View?>(ViewIds.image) as ShapeableImageView?
        val title: TextView = v.findViewById(ViewIds.title)
        val subtitle: TextView = v.findViewById(ViewIds.subtitle)
        val owner: ImageView = v.findViewById(ViewIds.owner)
        val logo: ImageView = v.findViewById(ViewIds.logo)
        val mute: FontImageView = v.findViewById(ViewIds.mute)
        val playPause: FontImageView = v.findViewById(ViewIds.playPause)
        val discoverButton: MaterialButton = v.findViewById(ViewIds.discoverButton)
        val carouselPlayer: PlayerView? = itemView.findViewById(ViewIds.carouselPlayer)

        init {
            carouselPlayer?.setShutterBackgroundColor(Color.TRANSPARENT)
            carouselPlayer?.setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_OFF)
            // Keeping content on reset leaves the last frame in the view when the shared player is
            // reset, and the transparent shutter lets the poster behind it show.
            carouselPlayer?.setKeepContentOnPlayerReset(true)
            playPause.contentDescription = translator.translateArgs("sg.ui.action.pause")
        }

        /**
         * A VodAsset waits for trailerAutoplayDelay, and a RaldaLio or ShortChannel waits for
         * liveTvAutoplayDelay. Any other asset type gives null, so startShutterFade skips that
         * wait.
         */
        private fun resolveAutoplayDelay(): Int? = when (val asset = bindAsset) {
            is VodAsset -> trailerAutoplayDelay
            is RaldaLio, is ShortChannel -> liveTvAutoplayDelay
            else -> null
        }

        /**
         * For a live channel, setControlsVisible(true) shows mute only, because play/pause appears
         * only for a VodAsset.
         */
        fun setControlsVisible(visible: Boolean) {
            playPause.visibility =
                if (visible && bindAsset is VodAsset) View.VISIBLE else View.GONE
            mute.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Example: a VodAsset with trailerAutoplayDelay 3000 waits 3000 ms, then 100 ms more, then
         * fades the poster. Only when the fade ends does it apply the volume and show the
         * controls, so sound starts once the video is uncovered.
         */
        fun startShutterFade() {
            itemView.createViewScope().launch {
                resolveAutoplayDelay()?.let { delay(it.toLong()) }

                // Short extra pause before the poster fades out.
                delay(100)

                image?.fadeOutWithCallback(FADE_DURATION, false) {
                    carouselRepository.applyVolume()
                    setControlsVisible(true)
                }
            }
        }

        fun setBindAsset(bindAsset: ShortAsset?) {
            this.bindAsset = bindAsset
        }

        fun reset() {
            fadeOutImage()
            setControlsVisible(false)
        }

        /**
         * Starts the shared player 1000 ms into the media and lets it play as soon as it is ready,
         * then begins the delayed poster fade for this page.
         */
        fun playPreview() {
            carouselRepository.player.apply {
                seekTo(1000)
                playWhenReady = true
            }
            startShutterFade()
        }

        fun fadeOutImage() {
            image?.fadeOut(duration = FADE_DURATION)
        }
    }

    /**
     * Reads the current bottom margin, with 0 when the params carry no margins, and writes new
     * params only when the value differs. Example: a margin already at 80 with an offset of 80
     * triggers no new layout pass.
     */
    private fun CarouselViewHolder.applyBottomMargin() {
        if (((infoContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) != bottomMarginOffset) {
            val layoutParams = infoContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = bottomMarginOffset
            infoContainer.layoutParams = layoutParams
        }
    }

    /**
     * bindArtwork must run before bindAsset because it sets bindAsset and the logo visibility, and
     * bindTitle reads that visibility to decide whether the text title shows.
     */
    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        val item = items[position]
        holder.bindArtwork(item)
        holder.bindAsset(item)
        holder.bindControlListeners()
        // Apply initial state based on current global mute/play state
        holder.updateMuteButton(carouselRepository.isMuted)
        holder.updatePlayPauseButton(carouselRepository.player.isPlaying)
        holder.playPause.visibility = View.GONE
        holder.mute.visibility = View.GONE
        holder.applyBottomMargin()
        // Keep controls hidden on bind; they will be shown after the shutter/image transition.
        // Reset image presentation.
        holder.image?.apply {
            alpha = 1f
            visibility = View.VISIBLE
            setOnClickListener {
                // Tap on poster acts the same as discover.
                carouselRepository.player.pause()
                carouselRepository.player.seekToDefaultPosition()
                holder.fadeOutImage()
                refreshControls()
                onDiscoverClick(item, null)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CarouselViewHolder {
        // Inflates with the parent for layout params but does not attach the view, because
        // RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutIds.carouselItem,
            parent,
            false
        )
        return CarouselViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: CarouselViewHolder) {
        super.onViewAttachedToWindow(holder)
        boundHolders += holder
        // Mute or playing state may have changed while this page was off screen, so the icons are
        // resynced on each attach.
        holder.updateMuteButton(carouselRepository.isMuted)
        holder.updatePlayPauseButton(carouselRepository.player.isPlaying)
    }

    override fun onViewDetachedFromWindow(holder: CarouselViewHolder) {
        super.onViewDetachedFromWindow(holder)
        boundHolders -= holder
    }

    override fun onViewRecycled(holder: CarouselViewHolder) {
        super.onViewRecycled(holder)
        boundHolders -= holder
    }

    // Translated genre labels, at most VISIBLE_GENRES_COUNT of them.
    private fun buildSubtitle(asset: ShortAsset): String? {
        // A genre without a label uses its title. Untranslatable or blank entries are dropped
        // before the first four are joined with four spaces. Example: labels Drama, a blank one,
        // and then Comedy give "Drama    Comedy". Null genres give a null subtitle.
        return asset.findGenres()
            ?.map { it.label ?: it.title }
            ?.mapNotNull { label -> label?.let(translator::translateArgs) }
            ?.filter { it.isNotBlank() }
            ?.take(VISIBLE_GENRES_COUNT)
            ?.joinToString("    ")
    }

    private fun CarouselViewHolder.bindSubtitle(asset: ShortAsset) {
        subtitle.text = buildSubtitle(asset)
        subtitle.visibility =
            if (!subtitle.text.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    private fun CarouselViewHolder.bindTitle(asset: ShortAsset) {
        title.text = asset.title
        // Example: a 51-character title is drawn at 24 sp, and a 50-character title at 32 sp.
        title.textSize =
            if (asset.title.length > TITLE_LENGTH_THRESHOLD) {
                TITLE_SIZE_SMALL
            } else {
                TITLE_SIZE_BIG
            }

        title.visibility =
            if (asset.title.isNotBlank() && logo.visibility != View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun CarouselViewHolder.loadOwnerLogo(asset: ShortAsset) {
        // Hidden first so the previous asset's owner image is not shown while the URL resolves. A
        // ShortChannel, or a missing or blank URL, keeps it hidden.
        owner.visibility = View.GONE
        val overlay = asset.overlays.firstOrNull()
        val scope = owner.createViewScope()

        scope.launch {
            val url = resolveAssetImageUrl(overlay, assetDataCollector, asset)
            owner.loadImage(url)

            val channelHidden = url.isNullOrBlank() || asset is ShortChannel
            owner.visibility = if (channelHidden) View.GONE else View.VISIBLE
        }
    }

    /**
     * When sound is on, the description names the mute action, and when muted it names the sound
     * action.
     */
    private fun CarouselViewHolder.updateMuteButton(isMuted: Boolean) {
        mute.applyIcon(if (!isMuted) "e94e" else "e94f")
        mute.contentDescription = translator.translateArgs(
            if (!isMuted) "sg.ui.action.sound.mute" else "sg.ui.action.sound"
        )
    }

    private fun CarouselViewHolder.updatePlayPauseButton(isPlaying: Boolean) {
        playPause.applyIcon(if (isPlaying) "e9ef" else "e9ed")
    }

    /**
     * The poster loads the landscape image's full-HD URL with centre crop and is hidden when that
     * URL is null or blank.
     */
    private fun CarouselViewHolder.bindArtwork(item: ShortAsset) {
        setBindAsset(item)
        val baseImage = item.landscapeImage()
        val titleImage = item.images.getTitleImage()

        image?.let { imageView ->
            val loadUrl = baseImage?.getFullHDUrl()
            imageView.loadImage(loadUrl) { applyScaleType(ImageView.ScaleType.CENTER_CROP) }

            val showPoster = !loadUrl.isNullOrBlank()
            imageView.visibility = if (showPoster) View.VISIBLE else View.GONE
            imageView.setOnClickListener {
                carouselRepository.player.pause()
                carouselRepository.player.seekToDefaultPosition()
                fadeOutImage()
                refreshControls()
                onDiscoverClick(item, null)
            }
        }

        // The title logo is shown only over artwork images.
        val showLogo = baseImage?.type?.isArtwork() == true && titleImage != null
        if (showLogo) {
            val logoUrl = titleImage.urlFromView(logo)
            logo.loadImage(logoUrl)
        }

        logo.visibility = if (showLogo) View.VISIBLE else View.GONE
        title.visibility =
            if (logo.visibility == View.VISIBLE || title.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun CarouselViewHolder.bindAsset(asset: ShortAsset) {
        bindTitle(asset)
        bindSubtitle(asset)
        loadOwnerLogo(asset)
        bindDiscoverButton(asset)
        image?.contentDescription = asset.title
    }

    private fun CarouselViewHolder.bindControlListeners() {
        // Mute is global, so flipping it redraws the icon on every attached page and not only on
        // this one.
        mute.setOnClickListener {
            carouselRepository.isMuted = !carouselRepository.isMuted
            refreshControls()
        }
        playPause.setOnClickListener {
            // Toggles from the player's current state, not from the icon, so a stale icon cannot
            // send a wrong command.
            val isPlaying = carouselRepository.player.isPlaying
            if (isPlaying) {
                carouselRepository.player.pause()
            } else {
                carouselRepository.player.play()
            }
            refreshControls()
        }
    }

    private fun CarouselViewHolder.bindDiscoverButton(asset: ShortAsset) {
        // Example: on a phone with two items the button is hidden and disabled. With one item, or
        // on a tablet, it is shown.
        val showButton = DisplayUtils.isTabletDevice(discoverButton.context) ||
            items.size == 1
        discoverButton.visibility = if (showButton) View.VISIBLE else View.GONE
        discoverButton.isEnabled = showButton
        discoverButton.setOnClickListener {
            onDiscoverClick(asset, null)
        }
    }

    /**
     * Reads mute and playing state once and applies them to every attached holder. Detached
     * holders are resynced when they attach again.
     */
    private fun refreshControls() {
        val muted = carouselRepository.isMuted
        val playing = carouselRepository.player.isPlaying
        boundHolders.forEach { holder ->
            holder.updateMuteButton(muted)
            holder.updatePlayPauseButton(playing)
        }
    }

    /**
     * Returns null when the page at that position is not attached to the window.
     */
    fun findHolderAt(position: Int): CarouselViewHolder? =
        boundHolders.firstOrNull { it.bindingAdapterPosition == position }

    fun itemAt(position: Int): ShortAsset? = items.getOrNull(position)

    fun setHolderControlsVisible(position: Int, visible: Boolean) {
        findHolderAt(position)?.setControlsVisible(visible)
    }

    fun setBottomMarginOffset(extraBottomMargin: Int, lastPosition: Int) {
        // The discovery row offset is not part of the bottom margin.
        bottomMarginOffset = extraBottomMargin - carouselDiscoveryRowOffset
        findHolderAt(lastPosition)?.applyBottomMargin()
    }

    /**
     * Fills the constructor's list in place and rebinds every visible page. This also re-evaluates
     * the one-item rule for the discover button.
     */
    fun replaceItems(newItems: List<ShortAsset>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
