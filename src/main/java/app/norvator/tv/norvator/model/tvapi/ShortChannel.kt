/*
 * Describes a channel as a ShortAsset whose type is fixed to CHANNEL, with channel fields read by
 * Gson through their serialized names. It holds the current and following programmes as nested
 * ShortAssets, and derives a flat list of offer ids from its deals.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Shared fields go to the ShortAsset constructor; the three label fields and the channel-only
 * fields stay on this class and are not passed up.
 */
data class ShortChannel(
        override val id: String,
        override val title: String,
        override val label: String?,
        override val labelParams: List<String>?,
        override val images: ArrayList<AssetImage>,
        override val deals: List<AssetDeal>?,
        @SerializedName("logicalChannelNumber")
        val logicalChannelNumber: Int,
        @SerializedName("replayDelay")
        val replayDelay: Int,
        @SerializedName("replayExpiry")
        val replayExpiry: Int,
        @SerializedName("pinProtected")
        val pinProtected: Boolean?,
        @SerializedName("now")
        val now: ShortAsset?,
        @SerializedName("next")
        val next: ShortAsset?,
        @SerializedName("isNpvrAvailable")
        val isNpvrAvailable: Boolean,
        @SerializedName("isRestartAvailable")
        val isRestartAvailable: Boolean,

        override val assetLabel: AssetLabel? = null,
        override val tvGuideAssetLabel: AssetLabel? = null,
        override val timeLabel: TimeLabel? = null,
        override val statsAssetTitle: String?,
        override val isFullAsset: Boolean,
        override val deepLink: Boolean,
        override val progressViewType: ProgressViewType?,
        override val showNextBroadcast: Boolean?
) : ShortAsset(
    id=id,
    type= AssetType.CHANNEL,
    title=title,
    label=label,
    labelParams = labelParams,
    images = images,
    deals = deals,
    statsAssetTitle = statsAssetTitle,
    isFullAsset = isFullAsset,
    deepLink = deepLink,
    progressViewType = progressViewType,
    showNextBroadcast = showNextBroadcast

), Serializable, LabeledAsset {

    // Offer ids of the first deal, or an empty list when there are no deals
    val flattenedDealIds: List<String>
        get() {
            // The emptiness check guards deals[0] and smart-casts deals to non-null in the else
            // branch.
            return if (deals.isNullOrEmpty()) emptyList()
            else mutableListOf<String>().apply {
                // A new list is built on each read, and only the first deal counts: with deals
                // whose offers are ["a","b"] and ["c"], the result is ["a","b"]. A first deal with
                // null offers gives an empty list.
                deals[0].offers?.forEach { add(it) }
            }
        }
}
