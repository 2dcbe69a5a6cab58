/*
 * Turns the SmartLib ad break list of a stream into NorvatorAdData. Each break becomes an AdBlock.
 * Each block then yields a fast-forward-restricted StreamInterval from its start to start plus
 * duration, and a Break in start order. All three views come from the same AdBlock list, so they
 * stay in step.
 */
package app.session2

import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.PlaybackRestrictions
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.mapper.Mapper
import app.norvator.tv.norvator.model.tvapi.response.CuePoint
import tv.zenmetor.smartlib.ad.AdBreakData

object AdDataMapper : Mapper<List<AdBreakData>, NorvatorAdData> {

    /**
     * Builds one Break per ad block, indexed by its position in the given list and sorted by start.
     * @param adsDataList ad blocks mapped from the SmartLib ad breaks of the current content.
     */
    private fun buildBreaks(adsDataList: List<AdBlock>): List<app.norvator.tv.norvator.model.player.Break> {
        val breaks = mutableListOf<app.norvator.tv.norvator.model.player.Break>()
        // The index is taken before sorting, so it records input order. Blocks starting at 30 and
        // 10 get indexes 0 and 1. After sorting they appear as start 10 (index 1), then start 30
        // (index 0).
        adsDataList.forEachIndexed { index, adData ->
            breaks.add(
                app.norvator.tv.norvator.model.player.Break(
                    adData.start,
                    adData.end,
                    adData.duration,
                    index,
                    null,
                    null,
                    adData.id
                )
            )
        }
        if (breaks.size > 1) {
            breaks.sortWith(StartComparator())
        }
        return breaks
    }

    private class StartComparator : Comparator<app.norvator.tv.norvator.model.player.Break> {
        override fun compare(a: app.norvator.tv.norvator.model.player.Break, b: app.norvator.tv.norvator.model.player.Break): Int = compareValues(a.start, b.start)
    }

    override fun map(source: List<AdBreakData>): NorvatorAdData {
        val norvatorAdBreakData = source.map { AdBlockMapper.map(it) }
        val streamIntervals = norvatorAdBreakData.map {
            StreamInterval(CuePoint(null, it.start), CuePoint(null, it.start + it.duration), true)
        }
        val playbackRestrictions = PlaybackRestrictions(true, streamIntervals.toList(), null, null, null)
        val breaks = buildBreaks(norvatorAdBreakData)
        return NorvatorAdData(playbackRestrictions, breaks, norvatorAdBreakData)
    }
}
