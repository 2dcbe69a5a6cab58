/*
 * Serializable bundle of a stream position, one ad block and its current break.
 */
package app.norvator.tv.norvator.model.player

import java.io.Serializable

data class NorvatorAdBreakData(
    val streamProgress: Long,
    val adBreakData: AdBlock,
    val currentAd: Break
) : Serializable
