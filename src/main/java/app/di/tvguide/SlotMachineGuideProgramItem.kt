/*
 * One guide row: a program with its channel, its layout type and the flags the adapter computes.
 * The recording and reminder flags are vars so they can be updated in place.
 */
package app.di.tvguide

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio

data class SlotMachineGuideProgramItem(
    val program: RaldaLio,
    val type: SlotMachineGuideAdapter.ProgramType,
    val channel: ShortChannel,
    var isSingleRecording: Boolean = false,
    var isSeriesRecording: Boolean = false,
    var hasReminders: Boolean = false,
    val canUserPlayIt: Boolean = false,
    val replayAvailable: Boolean = false,
    val startTime: Long = program.startTime,
    val endTime: Long = program.endTime
) {
    /**
     * Computed once at construction from startTime and endTime.
     */
    val duration: Long = endTime - startTime
}
