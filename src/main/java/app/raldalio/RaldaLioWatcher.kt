/*
 * Keeps a list of cast assets, each a channel paired with its program, current while casting. When
 * the cast state is casting and the process is resumed, a watch job on the IO dispatcher finds the
 * earliest end time among the past-asset programs and waits until then. It then swaps the ended
 * entries for the current or upcoming programs, taken from the bouquet source or fetched through
 * the EPG loader, and posts a snapshot on the main thread. updateSource must fill the lists first,
 * because resuming does nothing while the source is empty. The channel of a restarted stream is
 * left out of the timed updates; scheduleRestartUpdate and onChannelPlayed move it on instead.
 */
package app.raldalio

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.currentRange
import app.norvator.tv.norvator.model.tvapi.nowInTvApi
import app.norvator.tv.norvator.model.tvapi.getTimeRangeForLiveTvMillis
import app.navbar.MutableBooleanFlowDelegate
import app.cast2.CastState
import app.channel.bouquet.EpgScheduleLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.cache.DelegatingBooleanFlow
import java.util.concurrent.TimeUnit

class RaldaLioWatcher(private val epgController: EpgScheduleLoader,
                      private val scope: CoroutineScope,
                      private val isProcessResumed: DelegatingBooleanFlow,
                      private val appStateEvent: MutableBooleanFlowDelegate,
                      private val castState: LiveData<CastState>) {

    /**
     * Receives a fresh copy of the watched assets on the main thread after each update. By default
     * it does nothing.
     */
    var onWatchedPairsUpdated: (ArrayList<CastAsset>) -> Unit = ::ignoreWatchedPairs

    /**
     * Guarded by the WATCHER lock and replaced as a whole by updateSource and
     * synchronizeWatchedAssets, so readers take copies through copyWatchedAssets.
     */
    private val watchedAssets = arrayListOf<CastAsset>()

    // this will contain all channels from bouquet
    private val source = arrayListOf<BouquetChannelModel>()

    /**
     * Job that refetches the channels without programs when the current time range ends
     */
    private var nextTimeRangeJob: Job? = null

    /**
     * Set only when a RaldaLio asset is played with the RESTART stream type. Another RaldaLio play
     * clears it, and any other played asset leaves it as it is.
     */
    private var restartedAsset: CastAsset? = null

    /**
     * While true, startWatchJob returns without launching, so even a resume cannot restart the
     * watch loop.
     */
    private var isInTheBackground: Boolean = false
    /**
     * When restartedAsset is null the test becomes id != null, so assets whose channel is null are
     * dropped as well.
     */
    private val filterOutPlayedChannel: (CastAsset) -> Boolean = ::isNotRestartedChannel

    private fun isNotRestartedChannel(castAsset: CastAsset) =
            castAsset.channel?.id != restartedAsset?.channel?.id

    private var watchJob: Job? = null

    private val isWatchJobActive get() = watchJob?.isActive ?: false

    /**
     * Lets scheduleRestartUpdate launch only one update per played channel; onChannelPlayed resets
     * it.
     */
    private var updateScheduled: Boolean = false

    init {
        observeResumeState()
        launchCastStateCollector()
    }

    private fun logEarliestEnding(shortChannels: List<ShortChannel>, endsIn: Long) {
        Log.d("RaldaLioWatcher", "Earliest ending program: " +
                shortChannels.mapNotNull { it.title }.joinToString() +
                " in ${TimeUnit.MILLISECONDS.toSeconds(endsIn)} seconds.")
    }

    private fun launchCastStateCollector() {
        scope.launch {
            appStateEvent.collect { setBackgroundState(it) }
        }
    }

    /**
     * combine emits only after both flows have emitted once, then again on every change of either;
     * any state other than casting while resumed pauses the watching.
     */
    private fun observeResumeState() {
        castState.asFlow()
                .combine(isProcessResumed) { state, isActivityResumed ->
                    state == CastState.STATE_CASTING && isActivityResumed
                }
                .onEach { isActive ->
                    if (isActive) resumeWatching() else pauseWatching()
                }
                .launchIn(scope)
    }

    private fun ignoreWatchedPairs(events: ArrayList<CastAsset>) = Unit

    private fun resumeWatching() {
        // Without a source there are no programs to move on to, so no job is started.
        if (isWatchJobActive.not() && source.isNotEmpty()) {
            Log.d("RaldaLioWatcher", "Resume watching")
            startWatchJob()
        }
    }

    private suspend fun updateAfterDelay(
            assets: List<CastAsset>,
            delay: Long,
            diffTime: Long = 0L
    ) {
        delay(delay)
        val assetsForUpdate = selectAssetsForUpdate(assets, diffTime)
        if (assetsForUpdate.isNotEmpty()) updateWatchedAssets(assetsForUpdate)
        // Restarting the job after every update chains the waits, one for each next program end.
        // An immediate update that replaced none of the due assets does not restart, so the chain
        // cannot spin.
        if (delay > 0L || assetsForUpdate.any { assetForUpdate -> assets.any { it.channel?.id == assetForUpdate.channel?.id } }) startWatchJob()
    }

    private fun startWatchJob() {
        if (isInTheBackground) return
        // Cancelling first keeps a single watch loop running; updateAfterDelay relies on this when
        // it restarts the job from inside itself.
        watchJob?.cancel()
        watchJob = scope.launch(Dispatchers.IO) {
            try {
                startWatching()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private suspend fun notifyCastViewUpdate() {
        withContext(Dispatchers.Main) {
            Log.d("RaldaLioWatcher", "Update CastView")
            onWatchedPairsUpdated(copyWatchedAssets())
        }
    }

    /**
     * Groups the past-asset entries by end time and handles only the earliest group, or all groups
     * already due. Example with timeNow 1000 and ends {900:[A], 1500:[B,C]}: A is due, so it is
     * updated with delay 0. With {1500:[B,C], 2000:[D]}, B and C are updated after a 500 ms wait.
     */
    private suspend fun startWatching() {
        Log.d("RaldaLioWatcher", "Start Watching")
        val timeNow = nowInTvApi
        val watched = copyWatchedAssets()
        // Skip the channel of the restarted asset
        val filtered = watched.filter(filterOutPlayedChannel)
        val now = filtered.filter { watchedAsset -> watchedAsset.asset is PastAsset }
        val nowAssets = mutableMapOf<Long, MutableList<CastAsset>>()
        now.forEach {
            val end = (it.asset as? PastAsset)?.endTime ?: Long.MAX_VALUE
            nowAssets.getOrPut(end) { arrayListOf() }.add(it)
        }

        val assetsToUpdate = nowAssets
                .toSortedMap()
                .takeIf { it.isNotEmpty() }
                ?.let { sorted ->
                    // Asset that ends earlier than now
                    val endedAssets = collectDueAssets(sorted, timeNow)
                    val (assets, delay) = if (endedAssets.isNotEmpty()) {
                        endedAssets to 0L
                    } else {
                        val min = sorted.firstKey()
                        sorted[min] to min - timeNow
                    }
                    assets?.apply {
                        logEarliestEnding(mapNotNull { it.channel }, delay)
                    } to delay
                }

        // With no past-asset entries nothing is scheduled and the job ends; only another
        // startWatchJob call starts watching again.
        assetsToUpdate?.let { (assets, delay) ->
            assets?.let { updateAfterDelay(it, delay) }
        }
    }

    private suspend fun updateWatchedAssets(updatedAssets: List<CastAsset>) {
        try {
            synchronizeWatchedAssets(updatedAssets)
            notifyCastViewUpdate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the order of the watched list. Each entry is replaced by the first update with the
     * same channel id, and its playlist parameter is cleared. Entries without a match stay as they
     * were.
     */
    private fun synchronizeWatchedAssets(updatedAssets: List<CastAsset>) {
        synchronized(WATCHER) {
            val all = copyWatchedAssets()
            val updateAssets = ArrayList(updatedAssets)
            val updated = all.map { watched ->
                val cid = watched.channel?.id
                updateAssets.firstOrNull { it.channel?.id == cid }?.let {
                    CastAsset(it.asset, it.channel, it.seriesAsset, it.streamType, null)
                } ?: watched
            }
            watchedAssets.clear()
            watchedAssets.addAll(updated)
            // Runs inside the lock so the refetch check sees the list that was just written.
            scheduleNextTimeRange()
        }
    }

    private var backgroundStateJob: Job? = null

    /**
     * Cancelling the previous job lets only the latest event count. Returning to the foreground
     * waits three seconds before isInTheBackground is cleared, so a background event within that
     * time keeps the watcher paused.
     */
    private fun setBackgroundState(inBackground: Boolean) {
        backgroundStateJob?.cancel()
        backgroundStateJob = scope.launch {
            if (inBackground || castState.value != CastState.STATE_CASTING) {
                isInTheBackground = inBackground
                pauseWatching()
            } else {
                delay(3_000L)
                isInTheBackground = inBackground
                resumeWatching()
            }
        }
    }

    /**
     * Takes every end time up to and including currentTime and flattens their assets into one
     * list. A sorted map keeps them in end-time order.
     */
    private fun collectDueAssets(castAssets: Map<Long, List<CastAsset>>,
                                 currentTime: Long): List<CastAsset> =
            castAssets
                .keys
                .filter { it <= currentTime }
                .flatMap { castAssets[it] ?: emptyList() }

    // Maps the assets to the current or upcoming programs of their channels
    // and refetches the channels that have no current programs.
    private fun selectAssetsForUpdate(assets: List<CastAsset>, diffTime: Long): List<CastAsset> =
            (assets.size == 1 && assets.isSameAsRestarted).let { isSame ->
                val source = synchronized(WATCHER) { ArrayList(this.source) }
                // isSame is true only for a single asset equal to the restarted one in both asset
                // id and channel id; then the restarted channel is not excluded.
                val assetsForUpdate = assets.filter { isDifferentChannel(isSame, it.channel?.id) }
                val filteredAssets = assetsForUpdate.mapNotNull { casAsset ->
                    source.firstOrNull { it.channelAsset.id == casAsset.channel?.id }
                            ?.getCurrentOrUpcomingProgram(diffTime)
                            ?.let { program ->
                                CastAsset(program,
                                        casAsset.channel,
                                        casAsset.seriesAsset,
                                        casAsset.streamType, null)
                            }
                }

                // A channel is refetched when its current range has programs but none current or
                // upcoming, or when it has no current range at all. A range that is present but
                // empty is not refetched here.
                val updateChannels = source.filter {
                    isDifferentChannel(isSame, it.channelAsset.id) &&
                            (it.programs.currentRange().let { range ->
                                range != null
                                        && range.isNotEmpty()
                                        && it.getCurrentOrUpcomingProgram(diffTime) == null
                            }
                                    || it.programs.currentRange() == null)
                }

                // Fetched programs come before the mapped ones, so synchronizeWatchedAssets picks
                // the fetched program when both exist for a channel.
                runBlocking {
                            if (updateChannels.isEmpty() && filteredAssets.isNotEmpty())
                                filteredAssets
                            else
                                fetchCurrentPrograms(updateChannels).plus(filteredAssets)
                }
            }

    /**
     * True when the single asset being updated is the restarted one, or when the id belongs to
     * another channel.
     */
    private fun isDifferentChannel(areWeInSync: Boolean, id: String?) =
            areWeInSync || id != restartedAsset?.channel?.id

    /**
     * Only channels that also appear in the watched list yield results, and only their currently
     * playing program is used, so channels with nothing on air are dropped.
     */
    private suspend fun fetchCurrentPrograms(bouquet: List<BouquetChannelModel>,
                                             programs: List<CastAsset> = copyWatchedAssets(),
                                             diffDate: Long = 0L): List<CastAsset> {
        val schedules = epgController.fetchSchedules(bouquet)
        return schedules.mapNotNull { model ->
            programs.firstOrNull { it.channel?.id == model.channelAsset.id }?.let { asset ->
                model.getCurrentlyPlayingProgram(diffDate)?.let { program ->
                    CastAsset(program, asset.channel, asset.seriesAsset, asset.streamType, null)
                }
            }
        }
    }

    // Snapshot of the watched assets
    private fun copyWatchedAssets() = synchronized(WATCHER) { ArrayList(watchedAssets) }

    /**
     * Looks for channels with no current range or an empty one. A pending job that was not
     * cancelled is kept, so repeated synchronizations do not stack refetches.
     */
    private fun scheduleNextTimeRange() {
        val filterNotNullOrEmpty = source.filter {
            val range = it.programs.currentRange()
            range == null || range.isEmpty()
        }
        if (filterNotNullOrEmpty.isEmpty()) nextTimeRangeJob?.cancel()
        val currentJob = nextTimeRangeJob
        if (currentJob != null && !currentJob.isCancelled) return
        val millis = getTimeRangeForLiveTvMillis().last
        // Waits until the live time range ends; for example, a range ending at 3_600_000 with now
        // at 3_000_000 gives a 600_000 ms wait.
        val removeTime = millis - nowInTvApi
        nextTimeRangeJob = scope.launch(Dispatchers.IO) {
            // Refetch the channels without programs once the current time range ends
            delay(removeTime)
            val updatedPrograms = fetchCurrentPrograms(filterNotNullOrEmpty)
            updateWatchedAssets(updatedPrograms)
        }
    }


    /**
     * Compares only the first element, on both asset id and channel id.
     */
    private val List<CastAsset>.isSameAsRestarted
        get() = isNotEmpty()
                && first().asset.id == restartedAsset?.asset?.id
                && first().channel?.id == restartedAsset?.channel?.id

    /**
     * Acts only for a restarted stream once its time has run out, meaning millisLeft is zero or
     * less. Because the single restarted asset matches isSameAsRestarted, its channel is not
     * filtered out of the update.
     */
    fun scheduleRestartUpdate(millisLeft: Long) {
        val restartedChannel = restartedAsset ?: return
        if (millisLeft > 0L || updateScheduled) return
        updateScheduled = true
        Log.d("RaldaLioWatcher",
                "scheduling update for currently playing ${restartedChannel.asset.title}")
        scope.launch(Dispatchers.IO) {
            updateAfterDelay(listOf(restartedChannel), 0L)
        }
    }

    /**
     * Cancels both the watch loop and the pending time-range refetch; watchedAssets is read here
     * without the lock.
     */
    fun pauseWatching() {
        if (watchedAssets.isNotEmpty() || source.isNotEmpty()) {
            Log.d("RaldaLioWatcher", "Pause watching")
            nextTimeRangeJob?.cancel()
            watchJob?.cancel()
        }
    }

    fun onChannelPlayed(asset: CastAsset) {
        resumeWatching()
        updateScheduled = false
        val channel = asset.channel ?: return
        val channelAsset = asset.asset

        // Computed before restartedAsset is reassigned. Going from a restarted stream to LIVE_TV
        // gives true, which triggers an immediate update for that channel.
        val wasRestarted = restartedAsset != null && asset.streamType == StreamType.LIVE_TV

        if (channelAsset is RaldaLio) {
            val casAsset = CastAsset(channelAsset,
                    channel, asset.seriesAsset, asset.streamType, asset.playlistParam)
            restartedAsset = if (asset.streamType == StreamType.RESTART) casAsset else null
            Log.d("RaldaLioWatcher",
                    "Played Channel set to ${channel.title}, EPG set to ${channelAsset.title}")
            if (wasRestarted) scope.launch(Dispatchers.IO) {
                updateAfterDelay(listOf(casAsset), 0L)
            }
        }
    }

    /**
     * Replaces both lists under one lock. Entries without a channel are dropped and playlist
     * parameters are cleared. Watching is not started here; it begins with the next resume or
     * played channel.
     */
    fun updateSource(source: List<BouquetChannelModel>,
                     channelsWithPrograms: ArrayList<CastAsset>) {
        synchronized(WATCHER) {
            watchedAssets.clear()
            watchedAssets.addAll(channelsWithPrograms.mapNotNull {
                it.channel?.run {
                    CastAsset(it.asset, this, it.seriesAsset, it.streamType, null)
                }
            })
            this.source.clear()
            this.source.addAll(source)
        }
    }

    companion object {
        /**
         * Used as the monitor for every synchronized block, so the source and watched lists share
         * one lock.
         */
        private const val WATCHER = "watcher"
    }
}
