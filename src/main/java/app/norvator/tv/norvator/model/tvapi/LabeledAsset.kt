package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel

/** An asset that carries labels for its tile and for the guide. */
interface LabeledAsset {
    val assetLabel: AssetLabel?
    val timeLabel: TimeLabel?
    val tvGuideAssetLabel: AssetLabel?
}
