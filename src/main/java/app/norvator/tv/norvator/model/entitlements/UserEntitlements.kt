/*
 * Holds a user's entitlements under Gson field names and decides whether an asset may be played.
 * isEntitledToPlay first treats deals without offers or price as free, then lets a per-asset
 * entitlement decide, and finally matches deal offer ids against the user's offers. Top-level
 * helpers on ShortVod and deal lists find future-only deals, the earliest deal start, collected
 * offer ids and whether any deal is rentable.
 */
package app.norvator.tv.norvator.model.entitlements

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import com.google.gson.annotations.SerializedName
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.now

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

    fun getAssetAvailability(assetId: String): AssetEntitlement? =
            assets.find { it.id == assetId }

    fun isEntitledToPlay(asset: ShortAsset) =
            isEntitledToPlay(asset.id, asset.deals)

    fun isEntitledToPlay(assetId: String, deals: List<AssetDeal>?): Boolean {
        // Non-empty deals where none has offers or a price count as free, so play is allowed; for
        // example [{offers=null, price=null}] returns true here, while null or empty deals fall
        // through.
        if (!deals.isRentable() && !deals.isNullOrEmpty()) return true

        val offerIds = deals.getOfferIds()
        val assetAvailability = getAssetAvailability(assetId)
        // A matching asset entitlement decides alone, even if an offer would match; otherwise at
        // least one deal offer id must equal an id in offers, and no offer ids means false.
        return when {
            assetAvailability != null -> assetAvailability.isAssetValid()
            offerIds.isEmpty() -> false
            else -> offerIds.any { id -> offers.any { it.id == id } }
        }
    }
}


/**
 * True only when no deal passes isDealNotNullAndValid and at least one deal has a startTime after
 * now; a null deal list gives false.
 */
fun ShortVod.isValidInTheFuture(): Boolean{
    // a deal that is valid now means it is not only valid in the future
    return if (this
                    .deals
                    ?.any {
                        it.isDealNotNullAndValid()
                    } == true
    ) {
        false
    } else this
            .deals
            ?.any {
                it.startTime?.let { time -> time > now } ?: false
            } == true
}
/**
 * Returns null when any deal is already valid, or the list is null or empty; otherwise the deal
 * with the smallest non-null startTime, or null if no deal has one.
 */
fun List<AssetDeal>?.getClosestValidDeal(): AssetDeal? {
        if (this?.any { it.isDealNotNullAndValid() } == true) {
            return null
        }

        return if (this != null && this.isNotEmpty()) {
            this
                    .filter {
                        it.startTime != null
                    }
                    .minByOrNull {
                        it.startTime ?: Long.MAX_VALUE
                    }
        } else {
            null
        }
    }

/**
 * Flattens every deal's offer ids in list order, keeping duplicates; a null list or null offers
 * contribute nothing.
 */
fun List<AssetDeal>?.getOfferIds(): List<String> =
        if (this != null) {
            val stringList = mutableListOf<String>()

            for (deal in this) {
                stringList.addAll(deal.offers.orEmpty())
            }
            stringList
        } else {
            emptyList()
        }

/**
 * True when at least one deal has a non-empty offer list or a non-null price; for example
 * [{offers=[], price=null}] gives false.
 */
fun List<AssetDeal>?.isRentable(): Boolean =
        if (this?.isNotEmpty() == true){
            this
                    .count {
                        !it.offers.isNullOrEmpty()|| it.price != null
                    } > 0
        } else {
            false
        }
