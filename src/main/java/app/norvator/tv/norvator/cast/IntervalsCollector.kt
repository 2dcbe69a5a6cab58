/*
 * Pushes emitted stream intervals into the seek bar controller and builds segment items shown on
 * both seek bars.
 */
package app.norvator.tv.norvator.cast

import app.norvator.tv.norvator.model.player.StreamInterval
import kotlinx.coroutines.flow.FlowCollector
import app.playback.AdBreakPlanner

internal class IntervalsCollector(private val view: CastView) :
        FlowCollector<List<StreamInterval>?> {

    override suspend fun emit(value: List<StreamInterval>?) {
        // Null emissions change nothing.
        if (value != null) {
            // Skipped when the controller is null, while the seek bars still update.
            view.playerSeekBarController?.setFfIntervals(value)
            val progressItems = AdBreakPlanner.buildSegments(value)
            view.seekBar.setWholeProgressItems(progressItems)
            view.miniCustomSeekBar.setWholeProgressItems(progressItems)
        }
    }
}
