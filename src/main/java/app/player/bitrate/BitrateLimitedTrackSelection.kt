/*
 * Adaptive video track selection that treats a track as unavailable when the shared
 * BitrateExclusionController lists its bitrate, and reports each change of selected track to a
 * StatisticController. The track selector builds instances through the Factory, which hands each
 * one the same two controllers. The selection logic itself stays in AdaptiveTrackSelection. This
 * class adds its exclusion check ahead of the parent's and compares the selected index before and
 * after each update.
 */
package app.player.bitrate

import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList

/**
 * The parent receives fixed tuning in its constructor order: 10_000 and 25_000 ms as the
 * quality-increase and quality-decrease durations, 25_000 ms to retain after a discard, the width
 * and height limits below, and the bandwidth and buffer fractions.
 */
@UnstableApi
internal class BitrateLimitedTrackSelection(
        private var statisticController: StatisticController,
        private val bitrateLimitationController: BitrateExclusionController,
        group: TrackGroup,
        tracks: IntArray,
        type: Int,
        bandwidthMeter: BandwidthMeter,
        adaptationCheckpoints: List<AdaptationCheckpoint>
) : AdaptiveTrackSelection(
    group, tracks, type, bandwidthMeter,
    10_000,
    25_000,
    25_000, VIDEO_MAX_WIDTH, VIDEO_MAX_HEIGHT,
    BITRATE_FRACTION,
    BUFFER_FRACTION_TO_INCREASE_BITRATE,
    adaptationCheckpoints,
    Clock.DEFAULT
) {
    class Factory(
            private val statisticController: StatisticController,
            private val bitrateLimitationController: BitrateExclusionController
    ) : AdaptiveTrackSelection.Factory() {
        override fun createAdaptiveTrackSelection(
                group: TrackGroup,
                tracks: IntArray,
                type: Int,
                bandwidthMeter: BandwidthMeter,
                adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>
        ): AdaptiveTrackSelection {
            return BitrateLimitedTrackSelection(
                    statisticController, bitrateLimitationController, group, tracks,
                    type, bandwidthMeter, adaptationCheckpoints
            )
        }
    }

    /**
     * Notifies only when the index has actually moved, so updates that keep the same track stay
     * silent.
     */
    private fun notifyTrackChanged(oldTrackIndex: Int) {
        if (oldTrackIndex != selectedIndex) {
            statisticController.onVideoTrackChanged(this)
        }
    }

    /**
     * A null argument is ignored, and the current controller stays in place.
     */
    fun setStatisticController(newPlayerStatisticsController: StatisticController?) {
        if (newPlayerStatisticsController != null) {
            statisticController = newPlayerStatisticsController
        }
    }

    override fun isTrackExcluded(index: Int, nowMs: Long): Boolean {
        val excluded = getFormat(index)
        // The controller check runs first, and the parent's own exclusion is consulted only when
        // the bitrate is not listed.
        return bitrateLimitationController.isExcluded(excluded) || super.isTrackExcluded(index, nowMs)
    }

    override fun updateSelectedTrack(
            playbackPositionUs: Long,
            bufferedDurationUs: Long,
            availableDurationUs: Long,
            queue: MutableList<out MediaChunk>,
            mediaChunkIterators: Array<out MediaChunkIterator>
    ) {
        // Must be read before super runs, because the parent may change selectedIndex.
        val oldTrackIndex = selectedIndex
        super.updateSelectedTrack(
                playbackPositionUs,
                bufferedDurationUs,
                availableDurationUs,
                queue,
                mediaChunkIterators
        )
        notifyTrackChanged(oldTrackIndex)
    }

    private companion object {
        /**
         * Passed to the parent as the maximum width and height in the constructor call above.
         */
        const val VIDEO_MAX_WIDTH = 1279
        const val VIDEO_MAX_HEIGHT = 719
        const val BUFFER_FRACTION_TO_INCREASE_BITRATE = 0.75f
        /**
         * The parent uses 70% of the bandwidth estimate when it chooses a track.
         */
        const val BITRATE_FRACTION = 0.70f
    }
}
