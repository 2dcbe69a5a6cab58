/*
 * Gson-decoded bouquet channel entry that converts into a BouquetChannelModel: the asset is
 * mapped, QoS fields come from the sources, and source types set the stream flags; toModel
 * converts a list.
 */
package app.norvator.tv.norvator.model.channel

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse

import com.google.gson.annotations.SerializedName

data class BouquetChannelResponse(
    @SerializedName("assetInfo")
    val channelAsset: ShortAssetResponse,
    @SerializedName("alias")
    val alias: Boolean = false,
    @SerializedName("onlineEpg")
    val onlineEpg: Boolean = false,
    @SerializedName("sources")
    val bouquetChannelSources: List<BouquetChannelSource>,
) {

    /**
     * Mapped again on every access; a mapper result other than ShortChannel makes the cast throw
     * ClassCastException.
     */
    private val shortChannel: ShortChannel
        get() = AssetsMapper.mapShortAsset(channelAsset) as ShortChannel

    /**
     * True if any source has type OTT; empty sources give false.
     */
    private fun hasOttStream(): Boolean {
        if (bouquetChannelSources.isEmpty()) return false
        bouquetChannelSources.forEach { source ->
            if (source.type == Type.OTT) {
                return true
            }
        }
        return false
    }

    /**
     * Same scan as hasOttStream, matching Type.SMART.
     */
    private fun hasSmartStream(): Boolean {
        if (bouquetChannelSources.isEmpty()) return false
        bouquetChannelSources.forEach { source ->
            if (source.type == Type.SMART) {
                return true
            }
        }
        return false
    }

    // QoS data is taken from the first source only
    fun getBouquetChannelModel(): BouquetChannelModel {
        // With no sources, all three QoS fields are null.
        val source = bouquetChannelSources.firstOrNull()
        return BouquetChannelModel(
            channelAsset = shortChannel,
            bouquetQoSData = BouquetQoSData(
                type = source?.type,
                mediaType = source?.mediaType,
                params = source?.params
            ),
            hasOttStream = hasOttStream(),
            hasSmartStream = hasSmartStream()
        )
    }
}

/**
 * Order is kept: element i of the result comes from element i of the list.
 */
fun List<BouquetChannelResponse>.toModel(): List<BouquetChannelModel> = map { it.getBouquetChannelModel() }
