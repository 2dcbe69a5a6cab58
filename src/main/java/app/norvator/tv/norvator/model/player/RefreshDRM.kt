/*
 * Holds a license URL together with a Long refresh-after timestamp.
 */
package app.norvator.tv.norvator.model.player

data class RefreshDRM(
    val licenseUrl: String,
    val refreshAfterTimestamp: Long
)
