/*
 * Gives a row its series subtitle resolver and series-grouping flag.
 */
package app.ui.list

import app.episodes.SeriesTitleResolver

interface SelectableRow {
    val seriesVodSubtitleProvider: SeriesTitleResolver
    val isSeriesGrouped: Boolean
}
