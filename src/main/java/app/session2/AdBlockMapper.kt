/*
 * Converts a SmartLib ad break into an AdBlock whose end is start plus duration (start 120,
 * duration 30 gives end 150), mapping each contained ad through BreakMapper.
 */
package app.session2

import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.tvapi.mapper.Mapper
import tv.zenmetor.smartlib.ad.AdBreakData

object AdBlockMapper : Mapper<AdBreakData, AdBlock> {
    override fun map(source: AdBreakData): AdBlock {
        return AdBlock(
            source.startPosition,
            source.startPosition + source.duration,
            source.duration,
            source.ads.map { BreakMapper.map(it) },
            source.adCount,
            source.id
        )
    }

}
