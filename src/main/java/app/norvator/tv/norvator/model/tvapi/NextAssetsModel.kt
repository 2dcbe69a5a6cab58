/*
 * Serializable holder of short assets with optional next-asset and playlist strings, a
 * series-grouping flag and a deletable type.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class NextAssetsModel(
    val nextAsset: String?,
    val assets: List<ShortAsset>,
    val seriesGrouped: Boolean,
    val playlist: String?,
    val deletableType: DeletableType?,
    val modelUpdateTrigger: Boolean = false
) : Serializable
