/*
 * Wraps a bouquet channel and its programs, keyed by time range, and derives the current or next
 * program, the need to refetch, playability and offer membership; diffFinder and mutate support
 * list updates.
 */
package app.norvator.tv.norvator.model.channel

import android.os.Bundle

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.currentRange
import app.norvator.tv.norvator.model.tvapi.nowInTvApi
import app.norvator.tv.norvator.model.tvapi.hasCurrentRange

import java.io.Serializable

data class BouquetChannelModel(
    val channelAsset: ShortChannel,
    val programs: HashMap<TimeRange, List<RaldaLio>> = hashMapOf(),
    val bouquetQoSData: BouquetQoSData,
    val hasOttStream: Boolean,
    val isCurrentlyEmpty: Boolean? = null,
    val hasSmartStream: Boolean = false
) : Serializable {

    private val hasPrograms
        get() = programs.hasCurrentRange() && getCurrentlyPlayingProgram() != null

    private val isPinProtected: Boolean
        get() = channelAsset.pinProtected ?: false

    /**
     * Falls back from the program playing at the offset to the earliest program in any range
     * starting after nowInTvApi; returns null if neither exists.
     */
    fun getCurrentOrUpcomingProgram(offset: Long): RaldaLio? {
        getCurrentlyPlayingProgram(offset)?.let {
            return it
        }

        val now = nowInTvApi
        return programs.values.flatten().filter {
            it.startTime > now
        }.minByOrNull { it.startTime }
    }

    @JvmOverloads
    fun getCurrentlyPlayingProgram(offset: Long = 0): RaldaLio? = programs.currentRange(offset)?.find {
        it.isCurrentlyPlaying(offset)
    }

    /**
     * Null isCurrentlyEmpty counts as false, so only an explicit true stops a refetch when no
     * current program exists.
     */
    val shouldRequestNewPrograms: Boolean
        get() = hasPrograms.not() && (isCurrentlyEmpty == null || isCurrentlyEmpty == false)

    /**
     * Null pinProtected counts as unprotected; an OTT or smart source is also required.
     */
    val isAvailable
        get() = isPinProtected.not() && (hasOttStream || hasSmartStream)

    /**
     * Null or empty ids give false; otherwise the result is true once any id is found in
     * flattenedDealIds.
     */
    fun isInOffers(offerIds: List<String>?): Boolean {
        val channelOffers = channelAsset.flattenedDealIds

        return offerIds?.let { ids ->
            if (ids.isEmpty()) return false
            ids.forEach { offerId ->
                if (channelOffers.contains(offerId)) return true
            }
            false
        } ?: false
    }

    companion object {

        const val PROGRAMS_BUNDLE_KEY = "programs"

        val diffFinder: (BouquetChannelModel, BouquetChannelModel) -> Bundle? = { oldData, newData ->
            when {
                // Compares only the range counts: 2 versus 3 ranges gives a bundle with the
                // programs key, and equal counts give null.
                oldData.programs.size != newData.programs.size -> {
                    Bundle().apply { putString(PROGRAMS_BUNDLE_KEY, "") }
                }
                else -> null
            }
        }
    }

    /**
     * A new map lets the copy gain ranges without touching this model; the program lists stay
     * shared.
     */
    fun mutate() = BouquetChannelModel(
        channelAsset = channelAsset.copy(),
        programs = HashMap(programs),
        bouquetQoSData = bouquetQoSData,
        hasOttStream = hasOttStream,
        isCurrentlyEmpty = isCurrentlyEmpty,
        hasSmartStream = hasSmartStream
    )
}
