/*
 * Holds a TV API deal for an asset and checks whether its time range is valid and whether its
 * offers match the user's offer entitlements.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import java.io.Serializable

data class AssetDeal(
    val name: String?,
    val offers: List<String>?,
    val pickAndMixOffers: List<String>?,
    val price: Int?,
    val startTime: Long?,
    val endTime: Long?
) : Serializable {

    fun isDealNotNullAndValid(): Boolean {
        return startTime != null && endTime != null && isTvApiDateRangeValid(startTime, endTime)
    }

    fun isDealValid(): Boolean {
        return isTvApiDateRangeValid(startTime, endTime)
    }

    fun isInUserOffer(offerEntitlements: List<OfferEntitlement>?): Boolean {
        // Null offers or null entitlements count as a match, but an empty offers list never does;
        // for example, offers ["a"] matches an entitlement with id "a".
        return offers?.any { offer -> offerEntitlements?.any { it.id == offer } ?: true } ?: true
    }

}
