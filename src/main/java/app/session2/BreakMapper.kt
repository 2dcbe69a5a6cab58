/*
 * Converts one SmartLib ad into a Break ending at start plus duration. A skip position of zero or
 * below becomes null, so such an ad carries no skip point.
 */
package app.session2

import app.norvator.tv.norvator.model.tvapi.mapper.Mapper
import tv.zenmetor.smartlib.ad.AdData

object BreakMapper : Mapper<AdData, app.norvator.tv.norvator.model.player.Break> {
    override fun map(source: AdData): app.norvator.tv.norvator.model.player.Break {
        return app.norvator.tv.norvator.model.player.Break(
            source.startPosition,
            source.startPosition + source.duration,
            source.duration,
            source.index,
            source.skipPosition.takeIf { it > 0 },
            source.clickURL,
            source.adId
        )
    }
}
