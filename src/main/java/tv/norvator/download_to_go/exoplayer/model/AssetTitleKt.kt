package tv.norvator.download_to_go.exoplayer.model

/**
 * Falls back to the asset title when no episode title is set.
 */
fun AssetData2.currentEpisodeTitle() = episodeTitle ?: title

fun AssetData2.episodeTitleWithType() = ("$type, ${currentEpisodeTitle()}")

/**
 * Null for assets that are not series assets.
 */
fun AssetData2.seriesTitle() = if (isSeriesAsset) {
    title
} else {
    null
}

/**
 * With series grouping enabled the current episode title is shown,
 * otherwise the asset title.
 */
fun AssetData2.displayTitle(isSeriesGroupingEnabled: Boolean) = if (isSeriesGroupingEnabled) {
    currentEpisodeTitle()
} else {
    title
}
