/*
 * Keeps up to numberOfPlayers ExoPlayer instances for shorts and lends them out by request token.
 * Each item sits in a synchronized BiMap keyed by its index, which also serves as the lock for
 * requests and releases. acquirePlayer returns the item already bound to a token, else reuses a
 * freed index from the queue, else creates a player while below capacity, else retries every 500
 * ms on the main looper while the token is pending. releasePlayer stops the player, sets its token
 * to -1 and queues its index; playback state changes feed the item's statistic controller.
 */
package app.shorts

import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.util.EventLogger
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.now
import app.player.bitrate.StatisticController
import app.player.bitrate.getSafePosition
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.google.common.collect.Maps
import tv.norvator.shorts.commons.ShortItem
import tv.norvator.shorts.commons.ShortPlayerItem
import shorts.ShortsSessionProvider
import java.util.Collections
import java.util.HashSet
import java.util.LinkedList
import java.util.Queue

@OptIn(UnstableApi::class)
class PlayerPool(
    private val numberOfPlayers: Int,
    private val shortsComponentProvider: ShortsSessionProvider?,
    preloadManagerBuilder: DefaultPreloadManager.Builder
) {
    /**
     * Last mute state: new players are created with it, and setMuted applies it to the players
     * already mapped.
     */
    private var isMuteOn = false
    /**
     * Indices of released players waiting for reuse; a plain LinkedList, changed only inside
     * blocks synchronized on playerItemMap.
     */
    private val availablePlayerQueue: Queue<Int> = LinkedList()
    /**
     * Index to item map; each stored item is replaced by a copy whenever its token or short
     * changes.
     */
    private val playerItemMap = Maps.synchronizedBiMap(HashBiMap.create<Int, ShortPlayerItem>())
    /**
     * Tokens still waiting for a player; acquirePlayer retries only while its token is here, so
     * removing it in releasePlayer stops the retries.
     */
    private val playerRequestTokenSet: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    private val playerFactory: PlayerFactory = DefaultPlayerFactory(preloadManagerBuilder)

    fun releaseAllPlayers() {
        synchronized(playerItemMap) {
            // The size is read once because each removal shrinks the map; three players give
            // indices 0, 1 and 2, matching how acquirePlayer numbers new players by map size.
            val size = playerItemMap.size
            for (i in 0 until size) {
                playerItemMap[i]?.player?.release()
                playerItemMap.remove(i)
            }
            availablePlayerQueue.clear()
        }
    }

    fun requestPlayer(token: Int, ss: ShortShort?, callback: (ShortPlayerItem)-> Unit) {
        synchronized(playerItemMap) {
            // The token is marked pending before acquiring so that, if nothing is free, the retry
            // branch in acquirePlayer sees it.
            playerRequestTokenSet.add(token)
            acquirePlayer(token, ss, callback)
        }
    }

    fun releasePlayer(token: Int, playerItem: ShortPlayerItem?) {
        synchronized(playerItemMap) {
            val player = playerItem?.player
            val index = playerItem?.index

            playerItem?.streamingSession?.apply {
                stopStreamingSession()
            }
            // Buffering is reported at the current content position before stopping, or at 0 when
            // there is no player.
            playerItem?.statisticController?.reportBuffering(player?.contentPosition?:0)
            // Removing the token happens even for a null item, which stops any pending retry for
            // that token.
            playerRequestTokenSet.remove(token)
            player?.stop()
            player?.clearMediaItems()

            // Only an item with both an index and a player is freed: its token becomes -1, so
            // findItemByToken no longer returns it for the old token, and its index goes back to
            // the queue.
            if (index != null && player != null) {
                updateItemToken(-1, index)
                availablePlayerQueue.add(index)
            }
        }
    }

    fun setMuted(muteEnabled: Boolean) {
        isMuteOn = muteEnabled
        // Players created later pick up isMuteOn when built instead.
        playerItemMap.values.forEach {
            it.player.setPlayerMuted(muteEnabled)
        }
    }

    /**
     * Stores the item's player item under its own index, replacing what was there; an item without
     * a player item is ignored.
     */
    fun registerItem(shortsMediaItem: ShortItem) {
        shortsMediaItem.playerItem?.let {
            playerItemMap[it.index] = it
        }
    }

    fun pauseOthers(keepOngoingPlayer: Player? = null, resetPosition: Boolean) {
        // Every mapped player except keepOngoingPlayer is paused, and rewound to 0 when
        // resetPosition is set; a null keepOngoingPlayer pauses all of them.
        playerItemMap.forEach { (_, item) ->
            if (item.player != keepOngoingPlayer) {
                item.player.apply {
                    pause()
                    if(resetPosition) seekTo(0)
                }
            }
        }
    }

    fun playPlayer(player: Player?, resetPosition: Boolean = false) {
        // Pausing the rest first leaves, among mapped players, only the given one playing; a null
        // player pauses all.
        pauseOthers(player, resetPosition)
        player?.play()
    }

    /**
     * Attempts to acquire a player from the pool or creates a new one if available.
     * If no player is available and the request is still pending, retries after a delay.
     * @param token Identifier for tracking player request
     * @param ss  Short to be played by the acquired player
     * @param callback Callback invoked with the acquired player
     */
    private fun acquirePlayer(token: Int, ss: ShortShort?, callback: (ShortPlayerItem)-> Unit) {
        synchronized(playerItemMap) {
            val playerForToken = findItemByToken(playerItemMap, token)

            when {
                // A token already bound to an item gets that same item back, so repeated requests
                // for one token never take a second player.
                playerForToken != null -> {
                    callback(playerForToken)
                    playerRequestTokenSet.remove(token)
                }
                // Reuse: the freed index first gets the new token, then that entry is copied with
                // the new short, stored back and passed to the callback.
                availablePlayerQueue.isNotEmpty() -> {
                    val playerIndex = availablePlayerQueue.remove()
                    updateItemToken(token, playerIndex)
                    playerItemMap[playerIndex]?.copy(shortShort = ss)?.let {
                        playerItemMap[playerIndex] = it
                        callback(it)
                        it.updateTrackingState()
                    }
                    playerRequestTokenSet.remove(token)
                }
                // Growth: the new index is the current map size, so with players at 0 and 1 the
                // third gets index 2; this stops once the size reaches numberOfPlayers.
                playerItemMap.size < numberOfPlayers -> {
                    val index = playerItemMap.size
                    ShortPlayerItem(ss, index, playerFactory.createPlayer(createPlaybackListener(), isMuteOn), token = token, statisticController = getPlaybackTracker())
                        .also {
                            playerItemMap[index] = it
                            callback(it)
                            playerRequestTokenSet.remove(token)
                            it.updateTrackingState()
                        }
                }
                // Nothing free: while the token is still pending, try again in 500 ms on the main
                // thread, re-entering the same lock.
                playerRequestTokenSet.contains(token) -> { // Retry Mechanism
                    Handler(Looper.getMainLooper()).postDelayed({
                        acquirePlayer(token, ss, callback)
                    }, 500)
                }
            }
        }
    }

    private fun findItemOfPlayer(player: ExoPlayer?): ShortPlayerItem? {
        // A null player gives null; otherwise items are matched by the player's hashCode and the
        // first match wins.
        if (player == null) return null
        return playerItemMap.asIterable().firstOrNull {
            it.value.player.hashCode() == player.hashCode()
        }?.value
    }

    private fun createPlaybackListener() : PlayerListener {
        return object : PlayerListener() {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // READY reports the position and whether the player is paused (playWhenReady
                // false); BUFFERING reports progress; other states only reach the default listener
                // handling.
                when (playbackState) {
                    Player.STATE_READY -> {
                        findItemOfPlayer(player)?.apply {
                            val isPaused = !player!!.playWhenReady
                            statisticController?.reportPlayback(player!!.getSafePosition(), isPaused)
                        }
                    }
                    Player.STATE_BUFFERING -> {
                        findItemOfPlayer(player)?.apply {
                            statisticController?.reportProgress(player!!.getSafePosition())
                        }
                    }
                }
                super.onPlaybackStateChanged(playbackState)
            }
        }
    }

    /**
     * Finds a player item associated with a given token in a BiMap.
     * @param map The BiMap containing player items keyed by index
     * @param token view token used to identify the player
     * @return The associated ShortPlayerItem or null if not found
     */
    private fun findItemByToken(map: BiMap<Int, ShortPlayerItem>, token: Int): ShortPlayerItem? {
        // Linear scan where the first match wins; freed items carry token -1, so a real token only
        // matches a bound item.
        return map.asIterable().firstOrNull {
            it.value?.token == token
        }?.value
    }

    /**
     * Simple state listener implementation that maintains reference to associated player.
     */
    open class PlayerListener : Player.Listener {
        /**
         * Set by the factory when the listener is attached, so its callbacks can look up which
         * pool item they belong to.
         */
        var player: ExoPlayer? = null
    }

    private fun updateItemToken(token: Int, playerNumber: Int) {
        // Stores a copy carrying the new token in place of the item at that index; no item there
        // means nothing changes.
        val currentItem = playerItemMap[playerNumber] ?: return
        val newItem = currentItem.copy(token = token)
        playerItemMap[playerNumber] = newItem
    }

    private fun ShortPlayerItem.updateTrackingState() {
        this.player?.trackSelector
        // A ready controller first reports buffering at the current content position, then a
        // session starts at the current time when the item has a short.
        statisticController?.apply {
            if (isReady()) reportBuffering(player!!.contentPosition)
        }
        shortShort?.let {
            statisticController?.startSession(now, it)
        }
    }

    private fun getPlaybackTracker(): StatisticController? {
        // Null when there is no provider, so items get no statistic controller and every reporting
        // call on them is skipped.
        return shortsComponentProvider?.getMessaging()
    }

    /**
     * Defines interface for creating player instances.
     */
    interface PlayerFactory {
        /**
         * Creates a new ExoPlayer instance with the given listener.
         */
        fun createPlayer(listener: PlayerListener, isMuteOn: Boolean): ExoPlayer
    }

    @OptIn(UnstableApi::class)
    private class DefaultPlayerFactory(private val preloadManagerBuilder: DefaultPreloadManager.Builder) : PlayerFactory {
        /**
         * Used only to name each player's EventLogger, for example player-0 then player-1.
         */
        private var playerCounter = 0

        override fun createPlayer(listener: PlayerListener, isMuteOn: Boolean): ExoPlayer {
            // Every player is built from the same preload manager builder passed to the pool.
            val preLoadManager = preloadManagerBuilder.buildExoPlayer()
            return preLoadManager.apply {
                addAnalyticsListener(EventLogger("player-${playerCounter}"))
                playerCounter++
                repeatMode = Player.REPEAT_MODE_ONE
                // The listener gets this player before it is added, so its first callback can
                // already find the owning item.
                listener.player = this
                addListener(listener)
                setPlayerMuted(isMuteOn)
            }
        }
    }
}
