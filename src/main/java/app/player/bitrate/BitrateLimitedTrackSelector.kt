/*
 * A DefaultTrackSelector whose adaptive selections come from BitrateLimitedTrackSelection.Factory.
 * It exposes the exclusion controller so callers can exclude bitrates.
 */
package app.player.bitrate

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

@UnstableApi
class BitrateLimitedTrackSelector(
        context: Context,
        statisticController: StatisticController,
        val bitrateLimitationController: BitrateExclusionController
) : DefaultTrackSelector(
    context,
    BitrateLimitedTrackSelection.Factory(
        statisticController,
        bitrateLimitationController
    )
)
