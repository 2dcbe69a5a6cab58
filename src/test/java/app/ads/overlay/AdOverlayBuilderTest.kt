package app.ads.overlay

import app.norvator.tv.norvator.model.avod.AdOverlayType
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.Break
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks how buildAdOverlays splits an ad block into timed overlays.
 */
class AdOverlayBuilderTest {

    @Test
    fun aSkippableAdGivesSkipCountdownThenSkipThenTotalCountdown() {
        val block = AdBlock(0, 60, 60, listOf(Break(10, 40, 30, 0, 20, null, "ad1")), 1, "b1")

        val overlays = AdOverlayBuilder.buildAdOverlays(block, isLiveStream = false, isReplay = false)

        // For a skippable ad outside a replay, the overlays are a skip countdown from 0 to 20, a
        // skip button from 20 to 40, and a total countdown from 40 to 60.
        assertEquals(
            listOf(
                Triple(AdOverlayType.SKIP_IN_COUNTDOWN, 0L, 20L),
                Triple(AdOverlayType.SKIP, 20L, 40L),
                Triple(AdOverlayType.TOTAL_COUNTDOWN, 40L, 60L)
            ),
            overlays.map { Triple(it.type, it.startPosition, it.endPosition) }
        )
        // The same block in a replay gives a single overlay.
        assertEquals(1, AdOverlayBuilder.buildAdOverlays(block, isLiveStream = false, isReplay = true).size)
    }
}
