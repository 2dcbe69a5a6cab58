/*
 * Attaches display data to short assets: a label chosen by AssetLabelsRules and, for RaldaLio and
 * ShortSeriesEpg entries, a deal list merged with the deals of their channel found in the bouquet.
 * mapAsset is the only public entry. It dispatches on the runtime type, and each branch helper
 * returns a copy with the new fields set. Live thumbnails are taken from the bouquet's channel
 * asset, retyped, and added to the receiver's own mutable images list in place rather than to a
 * new list. The TimeLabelProvider is used only in the RaldaLio branch.
 */
package app.di.factories

import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isPast

/**
 * Adds labels to assets.
 */
object AssetLabelMapper {
    fun <T : ShortAsset> mapAsset(asset: T, bouquet: List<BouquetChannelModel>, rules: AssetLabelsRules, appendLiveThumbnails: Boolean, timeLabelProvider: TimeLabelProvider): T {
        return asset.appendAdditionalData(bouquet, rules, appendLiveThumbnails, timeLabelProvider)
    }

    /**
     * Types are tested in order, so an asset that matches several branches takes the first one;
     * for example, an asset that is both a RaldaLio and a ShortVod gets the full entry data, not
     * just a label. Assets of no listed type come back unchanged.
     */
    private fun <T : ShortAsset> T.appendAdditionalData(bouquet: List<BouquetChannelModel>, rules: AssetLabelsRules, appendLiveThumbnails: Boolean, timeLabelProvider: TimeLabelProvider): T {
        val assetWithData = when (this) {
            is RaldaLio -> appendEpgData(bouquet, rules, appendLiveThumbnails, timeLabelProvider)
            is ShortSeriesEpg -> appendSeriesEpgData(bouquet, rules)
            is ShortChannel -> appendChannelData(bouquet, rules, appendLiveThumbnails)

            is ShortVod -> {
                val placeholderLabel = rules.getMatchingLabel(this)
                when (this) {
                    is ShortChannel -> copy(assetLabel = placeholderLabel)
                    is RaldaLio -> copy(assetLabel = placeholderLabel)
                    else -> copy(assetLabel = placeholderLabel)
                }
            }
            is ShortSeriesVod -> {
                val placeholderLabel = rules.getMatchingLabel(this)
                when (this) {
                    is ShortChannel -> copy(assetLabel = placeholderLabel)
                    is RaldaLio -> copy(assetLabel = placeholderLabel)
                    is ShortVod -> copy(assetLabel = placeholderLabel)
                    else -> copy(assetLabel = placeholderLabel)
                }
            }
            else -> this
        }

        // Each branch yields either the receiver or a copy typed as a base type, so the result is
        // cast back to T without a check.
        @Suppress("UNCHECKED_CAST")
        return assetWithData as T
    }

    private fun ShortChannel.appendChannelData(bouquet: List<BouquetChannelModel>, rules: AssetLabelsRules, appendLiveThumbnails: Boolean): ShortChannel {
        // The thumbnails go into the receiver's own images list before copy is called, not into a
        // new list.
        if (appendLiveThumbnails)
            this.images.addAll(bouquet.liveThumbnailsForAsset(this.id))

        return copy(assetLabel = rules.getMatchingLabel(this))
    }

    private fun RaldaLio.appendEpgData(bouquet: List<BouquetChannelModel>, rules: AssetLabelsRules, appendLiveThumbnails: Boolean, timeLabelProvider: TimeLabelProvider): RaldaLio {
        val bouquetModel = findBouquetModel(bouquet)

        // Thumbnails are added only while the entry is playing now, and they are inserted at index
        // 0 so they come before the entry's own images.
        if (isCurrentlyPlaying() && appendLiveThumbnails && bouquetModel != null) {
            this.images.addAll(0, bouquetModel.liveThumbnailsForBouquet())
        }

        // Channel deals are appended after the entry's own deals, and duplicates are kept. If
        // there is no matching channel or either side is null, only the other side remains; for
        // example, entry [a] and channel [b, c] give [a, b, c].
        val mergedDeals = (this.deals.orEmpty() + (bouquetModel?.channelAsset?.deals ?: emptyList()))
        val label = rules.getMatchingLabel(id, type, mergedDeals, isLive, isPast(), isHighlighted)
        // A second label is computed from the same inputs plus an extra list of names, and it is
        // stored separately as tvGuideAssetLabel.
        val labelWithoutSubscriptions = rules.getMatchingLabel(id, type, mergedDeals, isLive, isPast(), isHighlighted, listOf("getnow", "free", "signup"))

        // timeLabelFor receives the receiver from before the copy, and it reads only start and end
        // times, which this copy does not set.
        return copy(deals = mergedDeals, assetLabel = label, timeLabel = timeLabelProvider.timeLabelFor(this), tvGuideAssetLabel = labelWithoutSubscriptions)
    }

    private fun ShortSeriesEpg.appendSeriesEpgData(bouquet: List<BouquetChannelModel>, rules: AssetLabelsRules): ShortSeriesEpg {
        val bouquetModel = findBouquetModel(bouquet)

        val mergedDeals = (this.deals.orEmpty() + (bouquetModel?.channelAsset?.deals ?: emptyList()))
        val label = rules.getMatchingLabel(id, type, mergedDeals, isLive, isPast(), isHighlighted)

        return copy(deals = mergedDeals, assetLabel = label)
    }

    /**
     * Returns the first bouquet entry whose channel asset id equals channelId. A null channelId
     * matches nothing, so the result is null.
     */
    private fun ShortAssetWithChannel.findBouquetModel(bouquetChannels: List<BouquetChannelModel>): BouquetChannelModel? {
        return bouquetChannels.firstOrNull { this.channelId != null && it.channelAsset.id == channelId }
    }

    /**
     * Keeps only the LIVE_THUMBNAIL images and copies each with the bouquet type, leaving the
     * channel asset's own images untouched.
     */
    private fun BouquetChannelModel.liveThumbnailsForBouquet() = this.channelAsset.images
            .filter { it.type == AssetImageType.LIVE_THUMBNAIL }
            .map { it.copy(type = AssetImageType.LIVE_THUMBNAIL_BOUQUETE) }

    /**
     * Here the asset is the channel itself, so its own id is matched against the channel asset
     * ids. No match gives an empty list.
     */
    private fun List<BouquetChannelModel>.liveThumbnailsForAsset(assetId: String) = this.firstOrNull { it.channelAsset.id == assetId }?.liveThumbnailsForBouquet() ?: emptyList()
}
