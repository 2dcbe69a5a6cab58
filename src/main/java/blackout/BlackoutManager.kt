/*
 * Tracks the blackout intervals of one asset and publishes, once per second, the interval that
 * covers the current time, or null. setBlackouts clears earlier state, stores the data in an
 * expiring cache and starts polling only when intervals exist. When the cache lapses, its callback
 * fetches fresh data from the repository for the same asset, and the new data is cached with its
 * own expiry, so refreshing repeats while fetches succeed. reset cancels polling and any pending
 * fetch and publishes null. The companion builds a localized label for an interval end time.
 */
package blackout

import app.di.factories.TimeLabelProvider
import app.di2.Translator
import app.extensions.tickerFlow
import app.player.api.PlayerRepository
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now
import app.util2.AppUtils.formatDateWith
import delegate.ValueDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.joda.time.Days
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class BlackoutManager(
    private val playerTransaction: PlayerRepository,
    private val scope: CoroutineScope
) {
    private var job: Job? by ValueDelegate()
    /**
     * Holds the refetch launched by the cache's expiry callback so that reset can cancel it.
     */
    private var refreshJob: Job? = null
    private var cache: Expirable<Blackout> = Expirable()

    private val _blackouts: MutableStateFlow<BlackoutInterval?> = MutableStateFlow(null)
    val blackouts: Flow<BlackoutInterval?> = _blackouts


    private suspend fun fetchBlackouts(assetId: String) {
        // When the response has no data, the cache is left as it was, and polling keeps using the
        // last intervals.
        playerTransaction.getBlackout(assetId).data?.let { cacheBlackouts(assetId, it) }
    }


    private fun refreshBlackouts(assetId: String) {
        refreshJob = scope.launch { fetchBlackouts(assetId) }
    }


    private fun cacheBlackouts(assetId: String, newBlackouts: Blackout) {
        // The expiry callback refetches the same asset; its result goes through this method again,
        // which arms the next expiry.
        cache = newBlackouts.expireIn(newBlackouts.refresh) {
            refreshBlackouts(assetId)
        }
    }

    fun setBlackouts(assetId: String, blackouts: Blackout) {
        // Resetting first stops a poll or refetch for a previous asset from publishing or
        // recaching over the new data.
        reset()
        cacheBlackouts(assetId, blackouts)

        // With no intervals, no poll runs and the flow stays at the null that reset published.
        if (blackouts.intervals.isNotEmpty()) startPolling()
    }

    fun reset() {
        job?.cancel()
        job = null
        refreshJob?.cancel()
        refreshJob = null
        cache.expireNow(false)
        _blackouts.value = null
    }

    // Once per second, publishes the cached interval that covers the current time.
    private fun startPolling() {
        job = scope.launch {
            tickerFlow(1, TimeUnit.SECONDS).collect {
                // Both bounds are inclusive. When no interval covers now, null is published; a
                // lapsed cache still gives its last intervals.
                (cache.value ?: cache.expiredValue)?.let { cached ->
                    _blackouts.value = cached.intervals.firstOrNull { now >= it.start && now <= it.end }
                }
            }
        }
    }


    companion object DateLabels {
        fun formatBlackoutDay(endTime: Long, locale: Locale, translator: Translator): String? {
            return try {
                // Counts whole days between today's local date and the end time's local date; an
                // end later today gives 0, tomorrow gives 1, and any other value, past days
                // included, uses the translated date pattern.
                val days = Days.daysBetween(LocalDate.now(), LocalDate(endTime)).days
                when (days) {
                    0 -> "${
                        translator.translateArgs("sg.ui.today")
                    } ${TimeLabelProvider.formatTime(endTime, locale)}"

                    1 -> "${
                        translator.translateArgs("sg.ui.tomorrow")
                    } ${TimeLabelProvider.formatTime(endTime, locale)}"

                    else -> formatDateWith(
                        Date(endTime), locale,
                        SimpleDateFormat(
                            translator.translateArgs("sg.ui.blackout.date_format"),
                            locale
                        )
                    )
                }
            } catch (e: Exception) {
                // Any failure, such as an invalid translated date pattern, returns null in place
                // of a label.
                e.printStackTrace()
                null
            }
        }

    }
}
