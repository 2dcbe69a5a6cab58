/*
 * Serializable ad overlay settings: overlay type, start and end positions, and the countdown and
 * progress-bar intervals.
 */
package app.norvator.tv.norvator.model.avod

import java.io.Serializable

data class AdOverlayData(
    val type: AdOverlayType,
    val startPosition: Long,
    val endPosition: Long,
    val countdown: AdOverlayInterval,
    val progressbar: AdOverlayInterval,
) : Serializable
