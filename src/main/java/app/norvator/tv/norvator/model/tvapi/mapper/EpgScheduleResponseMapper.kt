/*
 * Builds a map from channel id to programme list out of EPG schedule responses, whose body is a
 * JSON object keyed by channel id. The list form loops over every channel and every response and
 * calls the single-response form for each pair. That form parses the channel's entry with Gson and
 * keeps only the assets that AssetsMapper turns into RaldaLio.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object EpgScheduleResponseMapper {

    fun map(lookUpChannels : List<BouquetChannelModel> ,
            sources: List<EpgScheduleResponse>)
            : Map<String, List<RaldaLio>> {
        val map = HashMap<String, List<RaldaLio>>()

        ArrayList(lookUpChannels).forEach { channel ->
            sources.forEach {
                val id = channel.channelAsset.id
                // Empty results are skipped, so channels with no programmes are absent from the
                // map. A later response with assets for the same id replaces the earlier list
                // rather than merging with it. For example, if responses A and B both list channel
                // x, only B's list is kept.
                map(id, it).takeIf { it.isNotEmpty() }?.let {
                    map[id] = it
                }
            }
        }
        return map
    }

    /**
     * A channel absent from the body gives an empty list. Only assets mapped to RaldaLio are kept.
     */
    fun map(channelId: String, epg: EpgScheduleResponse): List<RaldaLio> = arrayListOf<RaldaLio>().apply {
        if (epg.body.has(channelId)) {
            Gson()
                .fromJson<List<ShortAssetResponse>>(epg.body.get(channelId),
                    object : TypeToken<List<ShortAssetResponse>>() {}.type)
                .forEach {
                    val asset = AssetsMapper.mapShortAsset(it)
                    if (asset is RaldaLio) add(asset)
                }
        }
    }
}
