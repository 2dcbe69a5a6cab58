/*
 * Turns one ad block into an ordered list of timed player overlays. buildAdOverlays picks the
 * skippable breaks, which are none on a replay or a live stream, and emits one SKIP_IN_COUNTDOWN
 * overlay per break that ends at its skip position. It then passes them to buildSkipOverlays,
 * which follows each one with a SKIP overlay up to the break's end and a TOTAL_COUNTDOWN overlay
 * that fills the gap up to the next wait or the block end. With no skippable breaks,
 * buildCountdownOverlays gives a plain countdown for the whole block, or one per ad on a live
 * stream. The object keeps no state.
 */
package app.ads.overlay

import app.norvator.tv.norvator.model.avod.AdOverlayData
import app.norvator.tv.norvator.model.avod.AdOverlayInterval
import app.norvator.tv.norvator.model.avod.AdOverlayType
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.Break

object AdOverlayBuilder {
    private fun buildSkipOverlays(
        adDataBlock: AdBlock,
        adsWithSkip: List<Break>,
        skipAdsList: List<AdOverlayData>,
        blockDurationWithoutFirstSkip: AdOverlayInterval
    ): List<AdOverlayData> {
        val overlaysList = mutableListOf<AdOverlayData>()

        // Each wait overlay yields up to three entries, in order: the wait, a SKIP and a
        // countdown. For example, take block 0..100 with breaks 0..40 (skip 10) and 40..100 (skip
        // 50). Index 0 gives wait 0..10, SKIP 10..40 and countdown 40..40. Index 1 gives wait
        // 40..50, SKIP 50..100 and countdown 100..100.
        skipAdsList.forEachIndexed { index, adOverlayData ->
            overlaysList.add(adOverlayData)

            // skipAdsList and adsWithSkip are index-aligned, because buildAdOverlays adds one wait
            // overlay per skippable break.
            adsWithSkip.getOrNull(index)?.let { adBreak ->
                val skipStartPosition = adOverlayData.endPosition
                val countdownEndPosition = adBreak.end
                val blockDurationWithCountdown = AdOverlayInterval(skipStartPosition, adDataBlock.end)
                overlaysList.add(
                    AdOverlayData(
                        type = AdOverlayType.SKIP,
                        startPosition = skipStartPosition,
                        endPosition = countdownEndPosition,
                        blockDurationWithCountdown,
                        blockDurationWithoutFirstSkip
                    )
                )
            }

            // create countdown overlay between current and next skip
            val countdownStartPosition = adsWithSkip.getOrNull(index)?.end ?: adOverlayData.endPosition
            // The countdown stops where the next wait starts, or at the block end after the last
            // wait.
            val countdownEndPosition = skipAdsList.getOrNull(index + 1)?.startPosition ?: adDataBlock.end
            // The countdown interval always runs from this wait's skip position to the block end,
            // whatever the segment's own bounds.
            val blockDurationWithCountdown = AdOverlayInterval(adOverlayData.endPosition, adDataBlock.end)
            overlaysList.add(
                AdOverlayData(
                    type = AdOverlayType.TOTAL_COUNTDOWN,
                    startPosition = countdownStartPosition,
                    endPosition = countdownEndPosition,
                    blockDurationWithCountdown,
                    blockDurationWithoutFirstSkip
                )
            )
        }
        return overlaysList
    }

    private fun buildCountdownOverlays(
        adDataBlock: AdBlock,
        isLiveStream: Boolean
    ): List<AdOverlayData> {
        // A live stream gets one countdown per ad, each scoped to that ad alone; otherwise a
        // single countdown spans the whole block.
        return if (isLiveStream) {
            val ads = adDataBlock.ads.map {
                AdOverlayData(AdOverlayType.TOTAL_COUNTDOWN, it.start, it.end, AdOverlayInterval(it.start, it.end), AdOverlayInterval(it.start, it.end))
            }
            ads
        } else {
            listOf(
                AdOverlayData(
                    type = AdOverlayType.TOTAL_COUNTDOWN,
                    startPosition = adDataBlock.start,
                    endPosition = adDataBlock.end,
                    countdown = AdOverlayInterval(adDataBlock.start, adDataBlock.end),
                    AdOverlayInterval(adDataBlock.start, adDataBlock.end),
                )
            )
        }
    }

    fun buildAdOverlays(
        adDataBlock: AdBlock,
        isLiveStream: Boolean,
        isReplay: Boolean
    ): List<AdOverlayData> {
        val overlaysList = mutableListOf<AdOverlayData>()

        // A replay overrides everything. On a live stream the filter rejects every ad, because the
        // isLiveStream test does not depend on the ad.
        val adsWithSkip: List<Break> = when {
            isReplay -> emptyList()  //no skip button
            else -> adDataBlock.ads.filter { it.skipPosition != null && !isLiveStream }
        }

        // Interval from the first skip position (or the block start if there is none) to the block end
        val firstSkipPositionOrAdDataBlockStartPosition: Long = adsWithSkip.getOrNull(0)?.skipPosition ?: adDataBlock.start
        val blockDurationWithoutFirstSkip = AdOverlayInterval(firstSkipPositionOrAdDataBlockStartPosition, adDataBlock.end)

        adsWithSkip.forEachIndexed { index, adBreak ->
            val skipPosition = adBreak.skipPosition ?: 0
            // The first wait starts at the block start rather than at the break start, so any
            // unskippable ads before it are covered. Its second interval also ends at its own skip
            // position instead of using the shared one.
            if (index == 0) {
                val startPositionFirst = adDataBlock.start // start from beginning of the ad block
                val endPositionFirst = skipPosition // end on the first skip position
                val blockDurationWithCountdown = AdOverlayInterval(adDataBlock.start, skipPosition)
                val blockDurationWithoutSkip = AdOverlayInterval(adDataBlock.start, skipPosition)
                overlaysList.add(
                    AdOverlayData(
                        type = AdOverlayType.SKIP_IN_COUNTDOWN,
                        startPosition = startPositionFirst,
                        endPosition = endPositionFirst,
                        blockDurationWithCountdown,
                        blockDurationWithoutSkip
                    )
                )
            } else {
                // Later waits start at their own break and carry the shared interval that runs
                // from the first skip to the block end.
                val startPosition = adBreak.start
                val endPosition = skipPosition
                val blockDurationWithCountdown = AdOverlayInterval(adBreak.start, endPosition)
                overlaysList.add(
                    AdOverlayData(
                        type = AdOverlayType.SKIP_IN_COUNTDOWN,
                        startPosition = startPosition,
                        endPosition = endPosition,
                        blockDurationWithCountdown,
                        blockDurationWithoutFirstSkip
                    )
                )
            }
        }

        // If there are no skip buttons, show only total duration
        if (overlaysList.isEmpty()) {
            // The list is empty exactly when adsWithSkip is empty, so this is the no-skip path.
            return buildCountdownOverlays(adDataBlock, isLiveStream)
        }

        return buildSkipOverlays(adDataBlock, adsWithSkip, overlaysList, blockDurationWithoutFirstSkip)
    }

}
