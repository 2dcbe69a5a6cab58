/*
 * Works out the image URL for an asset card: an owner icon or a cached channel logo when one
 * exists, otherwise the overlay's URL.
 */
package app.livetv

import app.cache.AssetDataLoader
import app.config.channelId
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality

// VOD assets use their owner's icon, other assets the logo of their channel
suspend fun resolveAssetImageUrl(overlay: AssetOverlay?, collector: AssetDataLoader, asset: ShortAsset?): String? {
    // The owner is ensured for every non-null asset before the type check, so the VOD branch reads
    // assetOwner only after it has been requested.
    asset?.let { collector.ensureAssetOwner(it) }
    return when (asset) {
        is VodAsset -> {
            collector.ensureAssetOwner(asset)
            asset.assetOwner?.pickImageUrl()?.url ?: overlay?.url
        }
        else -> {
            // A null asset, or a non-VOD asset without a channel id, falls back to the overlay
            // URL.
            asset?.channelId()?.let { channelId ->
                channelLogoUrl(overlay, channelId)
            } ?: run {
                overlay?.url
            }
        }
    }
}

/**
 * Returns the overlay URL when the channel id is null or the channel isn't in the bouquet
 * repository's cache; otherwise the channel's CHANNEL_LOGO images go through sdkBasedQuality,
 * still falling back to the overlay when no URL comes out.
 */
@Suppress("UseIfInsteadOfWhen")
fun channelLogoUrl(overlay: AssetOverlay?, channelId: String?): String? =
        if (channelId != null) when (val channel = ExApplication.component.provideBouquetRepository().findCachedChannel(channelId)) {
            null -> overlay?.url
            else -> channel.images?.filter {
                it.type == AssetImageType.CHANNEL_LOGO
            }?.sdkBasedQuality()?.getUrl() ?: overlay?.url
        } else {
            overlay?.url
        }
