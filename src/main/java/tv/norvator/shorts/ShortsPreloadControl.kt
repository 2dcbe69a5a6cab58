package tv.norvator.shorts

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl
import kotlin.math.abs

/**
 * Decides how far each short of the pager is preloaded, by its distance from the playing one: the
 * next and previous shorts are loaded for their first seconds, the two after that only prepared.
 * It also holds the preload manager built for the pager, with the stream of each position.
 */
@OptIn(UnstableApi::class)
class ShortsPreloadControl : TargetPreloadStatusControl<Int> {
    private var preloadManager: DefaultPreloadManager? = null
    private val mediaItems = HashMap<Int, MediaItem>()
    private var currentPlayingIndex = C.INDEX_UNSET

    override fun getTargetPreloadStatus(rankingData: Int): DefaultPreloadManager.Status? {
        if (currentPlayingIndex == C.INDEX_UNSET) return null
        val distance = abs(rankingData - currentPlayingIndex)
        return when {
            distance == 1 -> DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_LOADED_FOR_DURATION_MS, PRELOAD_DURATION_MS)
            distance in 2..3 -> DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED)
            else -> null
        }
    }

    fun attach(manager: DefaultPreloadManager) {
        release()
        preloadManager = manager
    }

    /** Registers the stream of the short at index, which is preloaded from then on. */
    fun add(index: Int, mediaItem: MediaItem) {
        val manager = preloadManager ?: return
        mediaItems.put(index, mediaItem)?.let { manager.remove(it) }
        manager.add(mediaItem, index)
        manager.invalidate()
    }

    /** The (preloaded) media source of the short at index; null before its stream is known. */
    fun mediaSourceAt(index: Int): MediaSource? {
        val mediaItem = mediaItems[index] ?: return null
        return preloadManager?.getMediaSource(mediaItem)
    }

    fun remove(index: Int) {
        mediaItems.remove(index)?.let { preloadManager?.remove(it) }
    }

    fun setCurrentPlayingIndex(index: Int) {
        currentPlayingIndex = index
        preloadManager?.apply {
            setCurrentPlayingIndex(index)
            invalidate()
        }
    }

    fun release() {
        preloadManager?.release()
        preloadManager = null
        mediaItems.clear()
        currentPlayingIndex = C.INDEX_UNSET
    }

    private companion object {
        const val PRELOAD_DURATION_MS = 3_000L
    }
}
