package app.norvator.tv.norvator.model.vod

import java.io.Serializable

/**
 * A search within on-demand content: the label of the field searched (e.g. the genres key), the
 * query text and the asset it started from. Serializable so that it can travel as an intent extra.
 */
data class VodQuery(
    val label: String,
    val query: String,
    val assetId: String
) : Serializable
