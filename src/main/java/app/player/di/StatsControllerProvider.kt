/*
 * Pairs the main and expert-mode QosTracker instances; reset stops both, the main one first.
 */
package app.player.di

import androidx.media3.common.util.UnstableApi
import app.playback2.QosTracker

@UnstableApi
data class StatsControllerProvider(
    val statsController: QosTracker,
    val expertModeStatsController: QosTracker,
) {
    fun reset() {
        statsController.stop()
        expertModeStatsController.stop()
    }
}
