package app.norvator.tv.norvator.model.tvapi.components

import app.norvator.tv.norvator.model.tvapi.QueryParams

/** One filter of a library or collection: its title, label, collection query and parameters. */
open class FilterComponent(
    val title: String?,
    val label: String?,
    val query: String?,
    val queryParams: QueryParams?
)
