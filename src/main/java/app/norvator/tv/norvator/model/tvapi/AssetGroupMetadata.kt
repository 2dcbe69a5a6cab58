/*
 * Optional display metadata for a group of assets.
 */
package app.norvator.tv.norvator.model.tvapi

data class AssetGroupMetadata(
    val titleLong: String? = null,
    val description: String? = null,
    val images: List<AssetImage>? = null,
    val advertisedCount: Int? = null
)
