package app.ui.list

import app.episodes.SeriesTitleResolver

/**
 * Combines a series title style with the row's highlight flag.
 */
interface SelectableRow {
    val style: SeriesTitleResolver
    val isHighlighted: Boolean
}
