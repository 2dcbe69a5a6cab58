package app.playback

import androidx.lifecycle.LifecycleObserver
import app.cache.DelegatingBooleanFlow
import app.player.api.PlayerRepository
import app.player.controls.EpgChangeListener
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Observes the player and checks the Asset End Time to be able to start the next program in channel.
 */
class PlaybackChannelObserver(
    private val callback: EpgChangeListener,
    private val playerTransaction: PlayerRepository,
    private val scope: CoroutineScope,
    isProcessResumed: DelegatingBooleanFlow,
) : LifecycleObserver {

    private var channel: ShortChannel? = null

    /*
     * Keeps track of the previously ended asset, so that the next asset is started only once
     * for each ended asset.
     */
    private var previousEndedAsset: ShortAsset? = null

    fun clearChannel() {
        this.channel = null
    }

    fun setChannel(channel: ShortChannel) {
        this.channel = channel
    }

    /**
     * As this flow is never stopped, no need to add/remove any listener at onStart/onStop
     */
    init {
        isProcessResumed.onEach { showing ->
            val currentChannel = this@PlaybackChannelObserver.channel
            // Only refreshes on resume while a channel is set; after clearChannel, resumes are
            // ignored.
            if (showing && currentChannel != null) {
                this@PlaybackChannelObserver.fetchCurrentAssetOf(currentChannel)?.let {
                    this@PlaybackChannelObserver.callback.updateCurrentAsset(it)
                }
            }
        }.launchIn(scope)
    }

    fun checkEndedAsset() {
        scope.launch {
            val current = this@PlaybackChannelObserver.channel?.now
            // Only a PastAsset carries an end time, so other asset kinds are never advanced here.
            if (current is PastAsset) {
                val endingAsset = current.endTime
                if (now > endingAsset) {
                    // Compares ids, not instances, so a refetched copy of the same ended asset
                    // does not start the next one twice.
                    if (previousEndedAsset?.id != channel?.now?.id) {
                        previousEndedAsset = channel?.now
                        playNextAsset()
                    }
                }
            }
        }
    }

    /**
     * @param channelId id of the channel whose Now and Next are fetched.
     */
    suspend fun fetchChannel(channelId:String) : ShortChannel? {
        val transactionResult = this.playerTransaction.getAsset(channelId)
        transactionResult.getData()?.let { asset ->
            val channel = (asset as? ShortChannel) ?: this.channel
            this.channel = channel
            return channel
        }
        return null
    }

    /**
     * Plays the next asset of the current channel and fetches the channel again.
     */
    private suspend fun playNextAsset() {
        val current = channel ?: return
        val next = current.next
        // With no next asset nothing plays, and previousEndedAsset still blocks retrying this
        // ended asset.
        if (next != null) {
            callback.updateCurrentAsset(next)
            // Refetch after switching so the next checkEndedAsset sees the new now.
            fetchChannel(current.id)
        }
    }

    /**
     * Sets the channel, fetches its Now and Next and returns the asset which is being played.
     */
    private suspend fun fetchCurrentAssetOf(channel: ShortChannel): ShortAsset? {
        // Stored first so fetchChannel's fallback returns this channel when the result is not a
        // ShortChannel.
        this.channel = channel
        this@PlaybackChannelObserver.fetchChannel(channel.id)?.let {
            return it.now
        }
        return null
    }
}
