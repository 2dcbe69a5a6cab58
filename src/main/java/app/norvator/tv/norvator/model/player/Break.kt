/*
 * Describes one ad break's span and index, with an optional skip position, click URL and id.
 */
package app.norvator.tv.norvator.model.player

data class Break(
    val start: Long,
    val end: Long,
    val duration: Long,
    val index: Int,
    val skipPosition: Long?,
    val clickUrl: String?,
    val id: String?
)
