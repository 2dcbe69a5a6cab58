package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Loads the asset data and hands it to the activity.
 */
internal suspend fun PlayerActivity.loadAssetDataCoroutine(asset: ShortAsset, previousAssetCode: String?) {
    // Replaces any earlier assetDataForNext; previousAssetCode may be null.
    this.assetDataForNextContent = playerViewModel.getAssetData(asset, previousAssetCode)
}
