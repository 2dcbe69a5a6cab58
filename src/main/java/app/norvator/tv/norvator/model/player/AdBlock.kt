/*
 * Holds one block of ad breaks as a list of Break entries, with its start, end, duration, count
 * and an optional id.
 */
package app.norvator.tv.norvator.model.player

data class AdBlock(
    val start: Long,
    val end: Long,
    val duration: Long,
    val ads: List<Break>,
    val adCount: Int,
    val id: String?
)
