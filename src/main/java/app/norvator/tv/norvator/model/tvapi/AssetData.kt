/*
 * Bundles an asset with an optional channel and optional series.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/**
 * shouldShowEpisodeInfo defaults to the negated deepLink of the series, or of the program if there
 * is no series.
 */
data class AssetData(
        val programOrEpisode: ShortAsset,
        val channel: ShortChannel? = null,
        val series: ShortAsset? = null,
        val shouldShowEpisodeInfo: Boolean = !(series?.deepLink ?: programOrEpisode.deepLink)
) : Serializable
