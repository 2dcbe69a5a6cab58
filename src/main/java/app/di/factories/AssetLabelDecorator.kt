/*
 * Adds label data to short assets by passing each one to AssetLabelMapper.mapAsset with the
 * bouquet channels, the label rules and the time label provider, and returns the same asset type
 * it was given. The single-asset path always loads channels and awaits the first rules value. The
 * list path takes the rules as an argument and loads channels only when needed. decorateAssetList
 * awaits the rules once and then hands off to decorateAssets.
 */
package app.di.factories

import app.channel.bouquet.BouquetRepository
import app.extensions.awaitFirst
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg

class AssetLabelDecorator(
    private val msqBouquetController: BouquetRepository,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val timeLabelProvider: TimeLabelProvider
) {

    /**
     * This path loads channels even for assets that are not EPG or channel types, unlike the list
     * path.
     */
    suspend fun <T : ShortAsset> decorateAsset(shortAsset: T, appendLiveThumbnails: Boolean = false): T {
        return AssetLabelMapper.mapAsset(
            asset = shortAsset,
            bouquet = msqBouquetController.getBouquetChannelsOrFetch(),
            rules = assetLabelsProvider.assetLabelsRules.awaitFirst(),
            appendLiveThumbnails = appendLiveThumbnails,
            timeLabelProvider = timeLabelProvider
        )
    }

    suspend fun <T : ShortAsset> decorateAssets(
        shortAssets: List<T>,
        rules: AssetLabelsRules,
        appendLiveThumbnails: Boolean = false
    ): List<T> {
        // Channels are only needed for EPG and channel assets
        val channels = when {
            shortAssets.any { it is RaldaLio || it is ShortSeriesEpg || it is ShortChannel } -> msqBouquetController.getBouquetChannelsOrFetch()
            else -> emptyList()
        }
        // Every element shares the one channel list and the one rules object.
        return shortAssets.map {
            AssetLabelMapper.mapAsset(
                asset = it,
                bouquet = channels,
                rules = rules,
                appendLiveThumbnails = appendLiveThumbnails,
                timeLabelProvider = timeLabelProvider

            )
        }
    }

    suspend fun <T : ShortAsset> decorateAssetList(shortAssets: List<T>, appendLiveThumbnails: Boolean = false): List<T> {
        return decorateAssets(shortAssets, assetLabelsProvider.assetLabelsRules.awaitFirst(), appendLiveThumbnails)
    }
}
