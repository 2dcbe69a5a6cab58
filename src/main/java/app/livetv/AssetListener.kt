/*
 * Callbacks for asset taps, info requests, retry and height changes.
 */
package app.livetv

import app.norvator.tv.norvator.model.tvapi.ShortAsset

interface AssetListener {
    fun onAssetClick(asset: ShortAsset)
    fun onAssetInfo(asset: ShortAsset)
    fun onRetry()
    fun onHeightChanged(height: Int)
}
