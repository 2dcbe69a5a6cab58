/*
 * Immutable snapshot of a user's product and offer entitlements and community name. Every field is
 * nullable, so callers must check each one before use.
 */
package app.norvator.tv.norvator.model

import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import app.norvator.tv.norvator.model.entitlements.ProductEntitlement

data class UserInfoModel(
    val products: List<ProductEntitlement>?,
    val offers: List<OfferEntitlement>?,
    val communityName: String?
)
