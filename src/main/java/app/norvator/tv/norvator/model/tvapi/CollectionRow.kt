/*
 * Holds one collection row: titles, an optional query, nested child rows and assets, mostly
 * nullable with null defaults.
 */
package app.norvator.tv.norvator.model.tvapi

data class CollectionRow(
    val key: String? = null,
    val title: String? = null,
    val owner: String? = null,
    val label: String? = null,
    val query: String? = null,
    val queryParams: QueryParams? = null,
    val imageType: AdapterImageType? = null,
    val collection: LibraryCollection? = null,
    val children: List<CollectionRow>? = null,
    val labelParams: List<String>? = null,
    val age: Int = 0,
    val assets: List<ShortAsset>? = null,
    val metadata: AssetGroupMetadata? = null,
) {

    /**
     * Prefers label unless it is null or blank; e.g. label " " with title "News" gives "News".
     */
    val rowTitle: String?
        get() = if (label.isNullOrBlank()) title else label
}
