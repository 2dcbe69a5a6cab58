/*
 * Collapses overlapping ad breaks into disjoint ones and lays them out as alternating stream and
 * commercial progress-bar segments. resolveOverlaps finds one overlapping pair, and mergePair
 * joins it and calls resolveOverlaps again, repeating until no pair overlaps.
 */
package app.playback

import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.relativeEnd
import app.norvator.tv.norvator.model.player.relativeStart
import previews.ProgressItem
import previews.StreamType2

/**
 * Turns ad break intervals into progress bar segments.
 */
object AdBreakPlanner {

    /**
     * Resolves overlapping ad breaks recursively.
     * When two breaks overlap, merge them into a single larger break.
     */
    private fun resolveOverlaps(ads: List<StreamInterval>): List<StreamInterval> {
        val result = mutableListOf<StreamInterval>()

        // Since forEach is inline, the return below exits resolveOverlaps with mergePair's result;
        // without any merge the input order is kept.
        ads.forEach { first ->
            val second = ads.firstOrNull {
                // True when it starts or ends strictly inside first, so first never matches itself
                // and touching breaks like 0–10 and 10–20 stay apart.
                !((first.relativeStart >= it.relativeStart
                        || it.relativeStart >= first.relativeEnd)
                        && (first.relativeStart >= it.relativeEnd
                        || it.relativeEnd >= first.relativeEnd))
            }
            if (second != null) {
                return mergePair(ads, first, second)
            } else {
                result.add(first)
            }
        }

        return result
    }

    private fun mergePair(
        ads: List<StreamInterval>,
        firstAd: StreamInterval,
        secondAd: StreamInterval,
    ): List<StreamInterval> {
        val intervals = mutableListOf<StreamInterval>()

        // Earliest start and latest end of the pair, picked by relative values: 0–10 and 5–15
        // become 0–15.
        intervals.add(
            StreamInterval(
                if (firstAd.relativeStart < secondAd.relativeStart) firstAd.start else secondAd.start,
                if (firstAd.relativeEnd > secondAd.relativeEnd) firstAd.end else secondAd.end,
            )
        )

        for (ad in ads) {
            // Drops every entry equal to either break by relative bounds, duplicates included; the
            // rest is sorted by relative start before the next pass.
            if ((ad.relativeStart == firstAd.relativeStart && ad.relativeEnd == firstAd.relativeEnd)
                || (ad.relativeStart == secondAd.relativeStart && ad.relativeEnd == secondAd.relativeEnd)
            ) {
                continue
            }
            intervals.add(ad)
        }

        if (intervals.size > 1) {
            intervals.sortWith(compareBy { it.relativeStart })
        }

        return resolveOverlaps(intervals)
    }

    /**
     * Builds progress segments from ad breaks for the progress bar.
     */
    fun buildSegments(ads: List<StreamInterval>): List<ProgressItem> {
        val breaks = resolveOverlaps(ads)
        val result = ArrayList<ProgressItem>()
        var lastPosition = 0L

        // Each break adds a stream segment from the previous break's end, then a commercial
        // segment over the break itself.
        breaks.forEach { ad ->
            result.add(
                ProgressItem(
                    StreamType2.STREAM,
                    lastPosition,
                    ad.start.getOverlap(),
                    ad.isSmartlibAd,
                )
            )

            result.add(
                ProgressItem(
                    StreamType2.COMMERCIALS,
                    ad.start.getOverlap(),
                    ad.end.getOverlap(),
                    ad.isSmartlibAd,
                )
            )
            lastPosition = ad.end.getOverlap()
        }

        // Content after last ad break
        result.add(
            ProgressItem(
                StreamType2.STREAM,
                lastPosition,
                lastPosition,
                breaks.getOrNull(0)?.isSmartlibAd ?: false,
            )
        )

        // With no breaks, this holds one stream item from 0 to 0 with isSmartlibAd false.
        return result
    }
}
