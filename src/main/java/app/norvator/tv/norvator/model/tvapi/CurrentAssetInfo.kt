/*
 * Serializable bundle of a short asset with its playback flags and optional playlist.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class CurrentAssetInfo(
    val asset: ShortAsset,
    val autoPlay: Boolean,
    val playlist: String?,
    val isFromDetails: Boolean = false,
) : Serializable
