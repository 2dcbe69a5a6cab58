/*
 * Exposes a fixed three-value quality list through a read-only top-level property.
 */
package app.cache

private val D2G_QUALITY_LIST = listOf(1_200_000, 1_800_000, 2_400_000)

val qualityList
    get() = D2G_QUALITY_LIST
