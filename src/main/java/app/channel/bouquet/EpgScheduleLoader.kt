/*
 * Loads programme schedules for bouquet channels and attaches them to each channel model. Both
 * load methods take channels from the repository and pass them to fetchSchedules. That method
 * splits the channel ids into comma-separated sections, serves each section from a cache keyed by
 * section and time range, or requests it from the API, then maps the responses onto the channels.
 * The cache is emptied whenever the translations flow emits and when the observed lifecycle
 * pauses.
 */
package app.channel.bouquet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.extensions.attachPrograms
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.mapper.EpgScheduleResponseMapper
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.translations.TranslationsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.text.StringBuilder

class EpgScheduleLoader constructor(
    private val tvApiTransaction: TvApiService,
    private val bouquetController: BouquetRepository,
    private val dataMapper: AssetLabelDecorator,
    private val scope: CoroutineScope,
    private val newTranslationsEvent: TranslationsFlow
) : LifecycleObserver {

    init {
        observeNewTranslations()
    }

    /**
     * Keyed by getKeyForCache; a response stored here is reused until its Expirable reports
     * hasExpired.
     */
    private val expirableMapWithRequestedChannelIds = HashMap<String, Expirable<EpgScheduleResponse>>()

    private fun observeNewTranslations() {
        scope.launch {
            newTranslationsEvent.collectLatest { clearCache() }
        }
    }

    suspend fun loadInitialChannels(
        batchSize: Int = Int.MAX_VALUE,
        timeRange: TimeRange? = null
    ): List<BouquetChannelModel> = bouquetController.getAvailableBouquetChannels().run {
        fetchSchedules(
            channels = this,
            bouquetChunkSize = batchSize,
            timeRange = timeRange
        )
    }

    suspend fun loadChannelsFromBouquet(
        batchSize: Int,
        timeRange: TimeRange?
    ): List<BouquetChannelModel> = bouquetController.getBouquetChannels().run {
        fetchSchedules(
            channels = this,
            bouquetChunkSize = batchSize,
            timeRange = timeRange
        )
    }

    /**
     * Marks every entry expired before clearing, so holders of an entry also see it as stale.
     */
    fun clearCache() {
        expirableMapWithRequestedChannelIds.forEach {
            it.value.expireNow()
        }
        expirableMapWithRequestedChannelIds.clear()
    }

    /**
     * For example, section "a,b" with a range from 10 to 20 gives "a,b.10-20", and with no range
     * it gives just "a,b".
     */
    private fun getKeyForCache(assetId: String, timeRange: TimeRange?) = if (timeRange == null) assetId
    else "$assetId.${timeRange.from}-${timeRange.to}"

    suspend fun fetchSchedules(
        channels: List<BouquetChannelModel>,
        bouquetChunkSize: Int = Int.MAX_VALUE,
        timeRange: TimeRange? = null
    ): List<BouquetChannelModel> {

        val epgSchedules = chunkChannelIds(channels, bouquetChunkSize).mapNotNull { section ->
            getKeyForCache(section, timeRange).let { key ->
                when (expirableMapWithRequestedChannelIds[key]?.hasExpired) {
                    // A missing or expired entry triggers a request; a null result from getData is
                    // not cached and is dropped by mapNotNull, so that section is requested again
                    // on the next call.
                    true, null -> tvApiTransaction.getEpgSchedule(section, timeRange).getData()
                        ?.also { response ->
                            expirableMapWithRequestedChannelIds[key] =
                                response.expireIn(30)
                        }
                    false -> expirableMapWithRequestedChannelIds[key]?.value
                }
            }
        }
        // Every input channel is mapped, including channels beyond bouquetChunkSize that had no
        // schedule requested.
        val scheduleMap = EpgScheduleResponseMapper.map(channels, epgSchedules)
        return channels.map { model ->
            model.attachPrograms(
                programsMap = scheduleMap,
                timeRange = timeRange ?: TimeRange.getLiveTvRange(),
                dataMapper = dataMapper
            )
        }
    }

    /**
     * Locks on this loader instance while it builds the sections.
     */
    @Synchronized
    private fun chunkChannelIds(
        channels: List<BouquetChannelModel>,
        bouquetChunkSize: Int
    ): List<String> {
        val sections = mutableListOf<String>()

        val ids = mutableListOf<String>().apply {
            var taken = 0
            // Iterates over a copy of the list rather than the caller's list.
            for (channel in ArrayList(channels)) {
                // Keeps only the first bouquetChunkSize channels; 0 keeps none, and a negative
                // value never matches, so all channels are kept.
                if (taken == bouquetChunkSize) break
                add(channel.channelAsset.id)
                taken++
            }
        }.toTypedArray()

        val csvBuffer = StringBuilder()
        for (i in ids.indices) {
            csvBuffer.append(ids[i])
            csvBuffer.append(",")
            // For example, 60 ids give sections of 29, 29 and 2 ids.
            if ((i + 1) % SCHEDULE_REQUEST_MAX_IDS == 0 || ids.size - 1 == i) { // close a section every SCHEDULE_REQUEST_MAX_IDS ids or at the end of the collection
                if (csvBuffer.isNotEmpty()) {
                    // Removes the trailing comma from the section.
                    val section = csvBuffer.removeRange(
                        csvBuffer.length - 1,
                        csvBuffer.length
                    ).toString()
                    sections.add(section)
                    csvBuffer.clear()
                }
            }
        }
        return sections
    }

    /**
     * Runs only if this loader is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        clearCache()
    }

    companion object {
        /**
         * Upper limit on the number of ids in one schedule request.
         */
        private const val SCHEDULE_REQUEST_MAX_IDS = 29
    }
}
