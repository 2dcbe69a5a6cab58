/*
 * Builds AssetData from asset, channel and series asset only.
 */
@file:JvmName("CastAssetKt")

package app.norvator.tv.norvator.model.tvapi

fun CastAsset.toAssetData() = AssetData(asset, channel, seriesAsset)
