package app.norvator.tv.norvator.model.tvapi

/** An asset that may be an episode of a series. */
interface EpisodeAsset {
    val seriesId: String?
    var seriesTitle: String?
    val seriesSeason: String?
    val seriesEpisode: Int?
    var seriesPosters: ArrayList<AssetImage>?

    val hasSeries: Boolean get() = seriesId != null
}
