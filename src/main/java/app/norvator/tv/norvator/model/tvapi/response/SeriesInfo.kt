/*
 * Pairs a series title and ID with an optional, reassignable list of poster images.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AssetImage

data class SeriesInfo(
        val seriesTitle: String,
        val seriesID: String,
        var seriesPosters: ArrayList<AssetImage>? = null
)
