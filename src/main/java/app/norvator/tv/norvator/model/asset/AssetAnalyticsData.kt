/*
 * Holds an asset's page, row, position and playback context for analytics; only pageId is
 * required, and every other field defaults to null or false.
 */
package app.norvator.tv.norvator.model.asset

import app.norvator.tv.norvator.model.tvapi.RenderType
import java.io.Serializable

data class AssetAnalyticsData(
    val pageId: String,
    val rowTitle: String? = null,
    val autoPlay: Boolean = false,
    val playlist: String? = null,
    val feedPos: Int? = null,
    val assetPos: Int? = null,
    val feedID: String? = null,
    val isRestart: Boolean = false,
    val internalId: String? = null,
    val renderType: RenderType? = null
) : Serializable
