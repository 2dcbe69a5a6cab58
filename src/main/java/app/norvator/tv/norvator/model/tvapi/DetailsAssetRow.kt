/*
 * Models one details-screen row: a typed collection row plus its loaded assets, with a key, image
 * orientation and title derived from them. The image orientation is fixed at construction through
 * a chain of fallbacks ending in portrait. A list differ can call diffToBundle to receive only a
 * changed asset model.
 */
package app.norvator.tv.norvator.model.tvapi

import android.os.Bundle
import app.norvator.tv.norvator.model.utils.Diffable

data class DetailsAssetRow constructor(
    val type: Type,
    var nextAssetsModel: NextAssetsModel,
    val collectionRow: CollectionRow,
    val assetOwner: String? = null,
    val adapterImageType: AdapterImageType? = null,
    var withShortDescription: Boolean = false,
    val isExpertModeQuery: Boolean = false
) : Diffable {

    /**
     * The elvis binds only to the else branch, so SEASON rows key on "SEASON" and other rows on
     * the query, or on the row's hash when the query is null.
     */
    val key: String = if (type == Type.SEASON) Type.SEASON.text else collectionRow.query
        ?: collectionRow.hashCode().toString()

    // WSC-owned rows are always landscape; otherwise fall back through row, collection and first asset
    val imageType = when {
        isWSCOwner() -> {
            AdapterImageType.LANDSCAPE
        }
        adapterImageType != null -> {
            adapterImageType
        }
        collectionRow.imageType != null -> {
            collectionRow.imageType
        }
        collectionRow.collection?.imageType != null -> {
            collectionRow.collection.imageType
        }
        // Only the first asset's first image decides this case.
        nextAssetsModel.assets.firstOrNull()?.getAdapterImageType() != null -> {
            nextAssetsModel.assets.first().getAdapterImageType()
        }
        else -> {
            AdapterImageType.PORTRAIT
        }
    }

    enum class Type(val text: String) {
        SINGLE_GRID(""),
        SINGLE(""),
        SEASON("SEASON");
    }

    private fun isWSCOwner() = assetOwner != null && assetOwner.startsWith(ESC_OWNER_PREFIX)

    companion object {
        const val ESC_OWNER_PREFIX = "wsc"
        const val KEY_NEXT_ASSETS = "key_next_assets"
    }

    /**
     * Returns null for other item types, and an empty bundle when both asset models are equal.
     */
    override fun diffToBundle(oldItem: Any): Bundle? {
        if (oldItem !is DetailsAssetRow) return null
        return Bundle().apply {
            if (nextAssetsModel != oldItem.nextAssetsModel && nextAssetsModel != null) {
                putSerializable(KEY_NEXT_ASSETS, nextAssetsModel)
            }
        }
    }

    /**
     * Null unless the title parses as an integer, for example "3" gives 3.
     */
    val seasonNumber: Int?
        get() = title.toIntOrNull()

    val title: String
        get() = collectionRow.rowTitle.orEmpty().insertArgs(collectionRow.labelParams?.firstOrNull().orEmpty())

    /**
     * Returns a new row and leaves this one unchanged, dropping every asset whose id matches.
     */
    fun removeAssetFromModel(assetToRemove: ShortAsset) = this.copy(nextAssetsModel = nextAssetsModel.copy(assets = nextAssetsModel.assets.filter { it.id != assetToRemove.id }))
}

/**
 * No images, or an image type other than portrait or landscape, falls back to portrait.
 */
fun ShortAsset.getAdapterImageType() = when (this.images.firstOrNull()?.type) {
    AssetImageType.PORTRAIT -> AdapterImageType.PORTRAIT
    AssetImageType.LANDSCAPE -> AdapterImageType.LANDSCAPE
    else -> AdapterImageType.PORTRAIT
}
