/*
 * Serializable group of credit names under one label, tied to an asset.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class CreditData(
    val label: String, // key
    val items: List<String>, // value
    val assetId: String,
    val isClickable: Boolean
) : Serializable {
    /**
     * The entry's key becomes the label; each credit's person becomes an item, keeping order.
     */
    constructor(mapEntry: Map.Entry<String, List<AssetCredit>>, assetId: String, isClickable: Boolean)
            : this(
        label = mapEntry.key,
        items = mapEntry.value.map { it.person },
        assetId = assetId,
        isClickable = isClickable
    )
}
