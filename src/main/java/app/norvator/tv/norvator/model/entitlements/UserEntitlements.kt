package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import com.google.gson.annotations.SerializedName

data class UserEntitlements(
        @SerializedName("products") val products: List<ProductEntitlement> = emptyList(),
        @SerializedName("offers") val offers: List<OfferEntitlement> = emptyList(),
        @SerializedName("assets") val assets: List<AssetEntitlement> = emptyList(),
        @SerializedName("demo") val isDemo: Boolean = false,
        @SerializedName("paying") val isPaying: Boolean = false,
        @SerializedName("voucher") val isVoucher: Boolean = false,
        @SerializedName("trial") val isTrial: Boolean = false,
        @SerializedName("freeVision") val isFreeVision: Boolean = false
) {

    /**
     * Returns the first entry with this id, or null when there is none.
     */
    fun getAssetAvailability(assetId: String): AssetEntitlement? =
            assets.find { it.id == assetId }

    fun isEntitledToPlay(asset: ShortAsset) =
            isEntitledToPlay(asset.id, asset.deals)

    fun isEntitledToPlay(assetId: String, deals: List<AssetDeal>?): Boolean {
        // Non-empty deals with nothing rentable are playable. Null or empty deals fall through.
        if (!deals.isRentable() && !deals.isNullOrEmpty()) return true

        val offerIds = deals.getOfferIds()
        val assetAvailability = getAssetAvailability(assetId)
        return when {
            // A per-asset entitlement decides alone, even when an offer would match.
            assetAvailability != null -> assetAvailability.isAssetValid()
            // With no asset entry and no offer ids, playback is denied.
            offerIds.isEmpty() -> false
            else -> offerIds.any { id -> offers.any { it.id == id } }
        }
    }
}
