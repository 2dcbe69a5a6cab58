/*
 * A named collection with an image type plus optional query params, sorting and grouping.
 */
package app.norvator.tv.norvator.model.tvapi

data class LibraryCollection(
    val name: String,
    val imageType: AdapterImageType,
    val params: QueryParams?,
    val sorting: List<Sorting>?,
    val grouping: List<Grouping>?
)
