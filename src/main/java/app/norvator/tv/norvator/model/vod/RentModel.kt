package app.norvator.tv.norvator.model.vod

import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import java.io.Serializable

/**
 * What the details screen knows about renting an asset: whether the user may play it (rented or
 * entitled), the rental's entitlement, the user's offers, the deals on sale, whether to offer
 * renting, and the activation (days) and rental (hours) periods.
 */
data class RentModel(
    val asset: ShortAsset,
    val type: RentType,
    val isRented: Boolean,
    val entitlement: AssetEntitlement?,
    val offerIds: List<OfferEntitlement>?,
    val deals: List<AssetDeal>?,
    val shouldShowRentOption: Boolean,
    val activationPeriodDays: Long,
    val rentalPeriodHours: Long
) : Serializable {

    /** This model after a rent: the new entitlement and offers; a valid entitlement means rented. */
    fun updateEntitlement(entitlement: AssetEntitlement?, offers: List<OfferEntitlement>?): RentModel {
        val rented = isRented || entitlement?.isAssetValid() == true
        return copy(
            isRented = rented,
            entitlement = entitlement,
            offerIds = offers,
            shouldShowRentOption = shouldShowRentOption && !rented
        )
    }
}
