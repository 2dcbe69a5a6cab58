package extensions

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.VodAsset

/**
 * The name of the asset's content owner, once looked up (VodAsset.assetOwner); null for assets
 * without an owner.
 */
fun ShortAsset.findOwnerName(): String? = (this as? VodAsset)?.assetOwner?.name
