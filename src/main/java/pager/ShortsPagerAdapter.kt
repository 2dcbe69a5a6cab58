package pager

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.shorts.PlayerPool
import app.shorts.ShortsLayoutIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shorts.viewholder.ShortsViewHolder
import tv.norvator.shorts.ShortsPreloadControl
import tv.norvator.shorts.ShortsView
import tv.norvator.shorts.commons.ShortItem

/**
 * Pages of the shorts feed. Each page gets a player from the pool when it is attached, then the
 * short's stream (through the callback), and plays when it is the current page. The players come
 * from the preload manager builder, which also builds the preload manager of preloadControl.
 */
@OptIn(UnstableApi::class)
class ShortsPagerAdapter(
    preloadManagerBuilder: DefaultPreloadManager.Builder,
    private val preloadControl: ShortsPreloadControl,
    private val sharedPrefs: AppPreferences,
    private val callback: ShortsView.ShortsAdapterCallback,
    private val scope: CoroutineScope,
) : PagingDataAdapter<ShortAsset, ShortsViewHolder>(DIFF) {

    private val playerPool = PlayerPool(NUMBER_OF_PLAYERS, callback.getPlayerStatus(), preloadManagerBuilder)
    private val shortItems = HashMap<Int, ShortItem>()
    private var recyclerView: RecyclerView? = null

    init {
        preloadControl.attach(preloadManagerBuilder.build())
    }

    /** The page shown; setting it plays that page and moves the preload window. */
    var currentPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            if (field == value) return
            field = value
            preloadControl.setCurrentPlayingIndex(value)
            holderAt(value)?.also { holder ->
                holder.onRecycle()
                if (!isPaused) play(holder)
            }
        }

    var isPaused: Boolean = false
        set(value) {
            field = value
            if (value) {
                playerPool.pauseOthers(null, false)
            } else {
                holderAt(currentPosition)?.let(::play)
            }
        }

    var isMuted: Boolean = false
        set(value) {
            field = value
            playerPool.setMuted(value)
        }

    /** True when the current short has seek thumbnails (and the preference allows them). */
    val isPreviewEnabled: Boolean
        get() = holderAt(currentPosition)?.isThumbnailAvailable() == true

    fun holderAt(position: Int): ShortsViewHolder? =
        recyclerView?.findViewHolderForAdapterPosition(position) as? ShortsViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ShortsLayoutIds.shortsItemLayoutId, parent, false)
        return ShortsViewHolder(view, callback, sharedPrefs, playerPool).also {
            view.addOnAttachStateChangeListener(it)
        }
    }

    override fun onBindViewHolder(holder: ShortsViewHolder, position: Int) {
        holder.updateMediaItem(shortItems[position])
    }

    /** The player is asked for once the page is attached, as the holder keeps players only then. */
    override fun onViewAttachedToWindow(holder: ShortsViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.bindingAdapterPosition
        val ss = (if (position >= 0) peek(position) else null) as? ShortShort ?: return
        shortItems[position]?.let { callback.resolveShortItemForAdapter(it) }?.let {
            bindItem(holder, position, it)
            return
        }
        playerPool.requestPlayer(position, ss) { playerItem ->
            scope.launch {
                val item = callback.createShortItemForAdapter(playerItem, ss, position)
                // The page may have left the screen meanwhile: its player goes back to the pool.
                if (item == null || !holder.itemView.isAttachedToWindow || holder.bindingAdapterPosition != position) {
                    playerPool.releasePlayer(position, playerItem)
                    preloadControl.remove(position)
                    return@launch
                }
                shortItems[position] = item
                playerPool.registerItem(item)
                bindItem(holder, position, item)
            }
        }
    }

    /** Gives the page's player back to the pool (or drops its pending request). */
    override fun onViewDetachedFromWindow(holder: ShortsViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            playerPool.releasePlayer(position, shortItems.remove(position)?.playerItem)
            preloadControl.remove(position)
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /** Gives back every player and forgets the streams. */
    fun clear() {
        shortItems.clear()
        playerPool.releaseAllPlayers()
    }

    private fun bindItem(holder: ShortsViewHolder, position: Int, item: ShortItem) {
        val mediaSource = preloadControl.mediaSourceAt(position)
        if (mediaSource == null) {
            // No stream (an error item): the page shows its title, and the error when selected.
            holder.updateMediaItem(item)
        } else {
            holder.bind(mediaSource, item)
        }
        if (position == currentPosition) {
            callback.onShortsMediaItemSelected(item)
            if (!isPaused) play(holder)
        }
    }

    /** Plays the page's player from its start and pauses the others. */
    private fun play(holder: ShortsViewHolder) {
        holder.getPlayer()?.let { playerPool.playPlayer(it, true) }
    }

    private companion object {
        /** The shown page and one neighbour on each side (the pager's offscreen limit). */
        const val NUMBER_OF_PLAYERS = 3

        val DIFF = object : DiffUtil.ItemCallback<ShortAsset>() {
            override fun areItemsTheSame(oldItem: ShortAsset, newItem: ShortAsset) = oldItem.id == newItem.id

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ShortAsset, newItem: ShortAsset) = oldItem == newItem
        }
    }
}
