/*
 * Describes a downloaded asset that also carries series and episode details. Its ShortAsset part
 * is built with type UNKNOWN and empty strings and lists, so only the ID, title and rating
 * categories come from the caller.
 */
package app.norvator.tv.norvator.model.tvapi

class DownloadAsset(
    id: String,
    title: String,
    val age : Int,
    override val seriesId: String? = null,
    override var seriesTitle: String? = null,    //can be changed
    override val seriesSeason: String? = null,
    override val seriesEpisode: Int? = null,
    override val ratingCategories: List<String>? = null,
    val genres: List<AssetInfo>? = null,
    val formats: List<AssetInfo>? = null,
    override var seriesPosters: ArrayList<AssetImage>? = null    //can be changed
) : ShortAsset(
    id,
    AssetType.UNKNOWN,
    title,
    "",
    listOf(),
    "",
    arrayListOf(),
    listOf(),
    listOf(),
    ratingCategories,
), EpisodeAsset {
    /**
     * Explicitly picks EpisodeAsset's implementation of hasSeries.
     */
    override val hasSeries: Boolean
        get() = super<EpisodeAsset>.hasSeries
}
