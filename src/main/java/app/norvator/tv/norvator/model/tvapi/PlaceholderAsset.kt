/*
 * An UNKNOWN-type ShortAsset with empty text and lists; each instance gets a fresh random UUID id.
 */
package app.norvator.tv.norvator.model.tvapi

import java.util.UUID

class PlaceholderAsset : ShortAsset(
    UUID.randomUUID().toString(),
    AssetType.UNKNOWN,
    "",
    "",
    emptyList(),
    "",
    arrayListOf(),
    emptyList(),
    emptyList()
)
