/*
 * Pairs a short asset with an optional grid view type.
 */
package app.rows

import app.norvator.tv.norvator.model.tvapi.ShortAsset

data class ImageWallIndexData(val viewType: Int?, val shortAsset: ShortAsset)
