/*
 * Shows one short's title and plays it through an ExoPlayer that comes either from the ShortItem
 * itself or from PlayerPool. bind stores the media source and item, then uses an existing player,
 * the item's own player, or asks the pool, which later calls setupPlayer back. setupPlayer hands
 * the player straight back if the view is not attached, so onViewAttachedToWindow must run first;
 * otherwise it listens to the player and preparePlayer configures it once. Player state changes,
 * taps and onRecycle drive thumbnail detection, the playability check and position statistics, and
 * detaching resets all of this state.
 */
package shorts.viewholder

import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.config.AppPreferences
import app.extensions.createViewScope
import app.extensions.timerFlow
import app.player.bitrate.getSafePosition
import app.shorts.PlayerPool
import app.shorts.ShortsViewIds
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import app.ui.support.fadeIn
import app.ui.support.fadeOutWithCallback
import app.ui.support.setTextOrHide
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.norvator.shorts.ShortsView
import tv.norvator.shorts.commons.ShortItem
import tv.norvator.shorts.commons.ShortPlayerItem
import tv.norvator.shorts.commons.ThumbnailParser
import tv.norvator.norvator_components.FontImageView

/**
 * ViewHolder responsible for displaying a "Short"
 */
@OptIn(UnstableApi::class)
class ShortsViewHolder constructor(
    itemView: View,
    private val callback: ShortsView.ShortsAdapterCallback,
    private val sharedPrefs: AppPreferences,
    private val playerPool: PlayerPool
) : RecyclerView.ViewHolder(itemView), View.OnAttachStateChangeListener, Player.Listener {

    /**
     * Kept from bind so a player that arrives later through setupPlayer can be prepared with it;
     * while null, setupPlayer attaches the player but prepares nothing.
     */
    private var mediaSource: MediaSource? = null

    /**
     * Makes preparePlayer run once; only releasePlayer clears it, so a new source bound to the
     * same player is not applied until a detach.
     */
    private var isMediaSourceInitialized = false
    /**
     * Becomes true once callback reports the item playable, after which loadStreamIfNeeded stops
     * asking.
     */
    private var isStreamLoaded = false
    /**
     * Set on attach and cleared on detach; setupPlayer returns any player delivered while this is
     * false.
     */
    private var isInView = false

    /**
     * Records a requestPlay made before a player existed, consumed by preparePlayer.
     */
    private var pendingPlayRequestUponSetupPlayer = false
    private var isThumbnailAvailable = false

    /**
     * Current player and statistics holder; getPlayer reads through it, so null here means no
     * player.
     */
    private var playerItem: ShortPlayerItem? = null
    private var shortsMediaItem: ShortItem? = null

    /**
     * The only running fade-out timer; replaced on every icon update so earlier timers cannot hide
     * a newer icon.
     */
    private var playPauseJob: Job? = null

    private val title = itemView.findViewById<TextView>(ShortsViewIds.shortsAdContainerId)
    private val playerView = itemView.findViewById<PlayerView>(ShortsViewIds.shortsBottomBarId)

    private val playPauseButton = itemView.findViewById<FontImageView>(ShortsViewIds.shortsPlayButtonId)

    init {
        playerView.findViewById<PlayerView>(ShortsViewIds.shortsBottomBarId).setOnClickListener { view ->
            handlePlayerClick(view)
        }
    }

    /**
     * Unhooks the player from this listener and the view and clears every flag, but does not hand
     * the player to playerPool.
     */
    private fun releasePlayer() {
        playerItem?.player?.removeListener(this)
        isStreamLoaded = false
        isThumbnailAvailable = false
        isInView = false
        isMediaSourceInitialized = false

        playerItem = null
        shortsMediaItem = null
        playerView.player = null

        pendingPlayRequestUponSetupPlayer = false

        mediaSource = null

        playPauseJob?.cancel()
        playPauseJob = null
    }

    /**
     * C.TIME_UNSET is the "unknown" sentinel, so a player counts as timed only with a positive
     * duration.
     */
    private fun isDurationKnown(): Boolean {
        val player = getPlayer()
        return player != null && player.duration != androidx.media3.common.C.TIME_UNSET && player.duration > 0
    }

    /**
     * Thumbnails come only from a DASH manifest; without a player or with another manifest type
     * the result is null.
     */
    private fun findThumbnailAt(position: Long): ThumbnailDescription? {
        val player = getPlayer()

        return (player?.currentManifest as? DashManifest)?.let {
            ThumbnailParser.getThumbnailDescription(it, position)
        }
    }

    /**
     * Probes position 0, on the basis that a stream with thumbnails has one at its start.
     */
    private fun hasThumbnail(): Boolean {
        val thumbnailDescription = findThumbnailAt(0L)
        return thumbnailDescription?.uri != null
    }

    /**
     * The glyph depends on isPlaying; the button fades in, then fades out FADE_IN_OUT_TIME (2)
     * seconds later. Resuming saves the position and pausing reports it, with 0 used when there is
     * no player.
     */
    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        playPauseButton.applyIcon(
            if (isPlaying) "e94d" else "e94c")
        playPauseButton.fadeIn()

        playPauseJob?.cancel()
        playPauseJob = itemView.createViewScope().launch {
            timerFlow(FADE_IN_OUT_TIME, TimeUnit.SECONDS).collect { playPauseButton.fadeOutWithCallback() }
        }

        if (isPlaying) {
            playerItem?.statisticController?.savePosition(getPlayer()?.getSafePosition() ?: 0L)
        } else {
            playerItem?.statisticController?.reportPosition(getPlayer()?.getSafePosition() ?: 0L)
        }
    }

    /**
     * Needs an item, no earlier success and a known duration; otherwise it is retried on the next
     * STATE_READY or onRecycle.
     */
    private fun loadStreamIfNeeded() {
        val shortsMediaItem = shortsMediaItem
        if (shortsMediaItem != null && !isStreamLoaded) {
            if (isDurationKnown()) {
                isStreamLoaded = callback.isShortPlayable(shortsMediaItem.shortShort)
            }
        }
    }


    /**
     * Returns the player to the pool under the current adapter position and detaches it from the
     * view and this listener.
     */
    private fun releasePlayerItem(shortPlayerItem: ShortPlayerItem) {
        playerPool.releasePlayer(bindingAdapterPosition, shortPlayerItem)
        playerItem = null
        playerView.player = null
        shortPlayerItem.player.removeListener(this)
    }

    private fun preparePlayer(playerItem: ShortPlayerItem, mediaSource: MediaSource) {
        if (isMediaSourceInitialized) {
            return
        }

        playerItem.player.let {
            with(it) {
                // Looping keeps a short repeating; seekTo uses getSafePosition before prepare, so
                // playback starts there.
                repeatMode = Player.REPEAT_MODE_ONE
                setMediaSource(mediaSource)
                seekTo(getSafePosition())
                prepare()
                playerView.player = it

                playerView.useController = false

                // A play request that arrived before the player is honored here, once the media
                // source is set.
                if (pendingPlayRequestUponSetupPlayer) {
                    recyclePlayer(this)
                    pendingPlayRequestUponSetupPlayer = false
                }
                isMediaSourceInitialized = true
            }
        }
    }

    /**
     * Pool callback, which may fire after the view is already detached.
     */
    private fun setupPlayer(shortPlayerItem: ShortPlayerItem) {
        if (!isInView) {
            releasePlayerItem(shortPlayerItem)
            return
        }

        // Returns a previous, different player first so the holder never listens to two players.
        if (this.playerItem?.player != shortPlayerItem.player) {
            this.playerItem?.let {
                releasePlayerItem(it)
            }
        }

        this.playerItem = shortPlayerItem
        shortPlayerItem.player.addListener(this)

        mediaSource?.let { preparePlayer(shortPlayerItem, it) }
    }

    fun bind(
        mediaSource: MediaSource,
        shortsMediaItem: ShortItem?
    ) {
        this.mediaSource = mediaSource
        this.shortsMediaItem = shortsMediaItem

        val shortPlayerItem = shortsMediaItem?.playerItem
        // The pool is asked only when neither the holder nor the item has a player; an existing
        // player just gets the new source, subject to the once-only guard.
        if (getPlayer() == null) {
            if(shortPlayerItem?.player != null) {
                setupPlayer(shortPlayerItem)
            } else {
                // Send a request to get a player!
                playerPool.requestPlayer(
                    bindingAdapterPosition,
                    shortsMediaItem?.shortShort,
                    ::setupPlayer
                )
            }
        } else {
            playerItem?.let { item -> preparePlayer(item, mediaSource) }
        }
        shortsMediaItem?.also { bindTitle(it) }
    }

    fun getPlayer() = playerItem?.player

    fun getShortsMediaItem() = shortsMediaItem

    fun getTitleView() = title

    fun bindTitle(shortsMediaItem: ShortItem) {
        val shortShort = shortsMediaItem.shortShort
        title.setTextOrHide(shortShort.title)
    }

    fun isMediaSourceReady() = isMediaSourceInitialized

    fun isThumbnailAvailable() = isThumbnailAvailable

    /**
     * Each READY re-evaluates thumbnails, which need both a manifest thumbnail and the preference,
     * and retries the playability check.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            ExoPlayer.STATE_READY -> {
                isThumbnailAvailable = hasThumbnail() && sharedPrefs.isThumbnailSeekingEasterEggEnabled()
                loadStreamIfNeeded()
            }
        }
        super.onPlaybackStateChanged(playbackState)
    }

    override fun onViewAttachedToWindow(view: View) {
        isInView = true
    }

    override fun onViewDetachedFromWindow(view: View) {
        releasePlayer()
    }

    /**
     * Taps count only when the view holds a player; a running animation swallows the tap by being
     * hidden first.
     */
    private fun handlePlayerClick(view: View) {
        if (view is PlayerView) {
            val player = view.player
            if (player != null) {
                if (callback.isAnimationPlaying()) {
                    callback.hideAnimation()
                } else {
                    // Toggle playback
                    val mediaItem = shortsMediaItem
                    // Playback toggles only for items that carry their own player; the new
                    // playWhenReady drives the icon and the repository event.
                    if (mediaItem?.player != null) {
                        player.playWhenReady = !player.playWhenReady
                        updatePlayPauseIcon(player.playWhenReady)
                        callback.getPlaybackRepository()?.eventPlaybackState(player.playWhenReady)
                    }
                }
            }
        }
    }

    /**
     * Ends the current statistics session, reselects the item through callback and retries the
     * playability check.
     */
    fun onRecycle() {
        //update the statistic controller
        playerItem?.statisticController?.onPlaybackEnded()

        shortsMediaItem?.also { selected ->
            callback.onShortsMediaItemSelected(selected)
        }
        loadStreamIfNeeded()
    }

    /**
     * The pool starts the player only when the item has no player of its own.
     */
    private fun recyclePlayer(player: ExoPlayer?) {
        if (shortsMediaItem?.player == null && player != null) {
            playerPool.playPlayer(player, true)
        }
    }

    /**
     * Without a player yet, the request waits in pendingPlayRequestUponSetupPlayer until
     * preparePlayer runs.
     */
    fun requestPlay() {
        val playerItem = getPlayer()
        recyclePlayer(playerItem)
        if (playerItem == null) {
            pendingPlayRequestUponSetupPlayer = true
        }
    }

    /**
     * Replaces the item and title only; the player and media source stay untouched.
     */
    fun updateMediaItem(shortsMediaItem: ShortItem?) {
        this.shortsMediaItem = shortsMediaItem
        shortsMediaItem?.also { bindTitle(it) }
    }

    companion object {
        /**
         * Seconds the play/pause button stays visible before fading out.
         */
        private const val FADE_IN_OUT_TIME = 2L
    }
}
