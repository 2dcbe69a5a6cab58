package app.extensions

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.LabeledAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * The label that the label decorator attached to the asset; null for assets that carry none.
 */
fun ShortAsset?.findAssetLabel(): AssetLabel? = (this as? LabeledAsset)?.assetLabel

@JvmName("findAssetLabelOf")
fun findAssetLabel(asset: ShortAsset?): AssetLabel? = asset.findAssetLabel()
